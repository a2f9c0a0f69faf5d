// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Shows only the FAQs whose tags match, combined with the operator ("and", "or", "not").
package support;

public class TagFilter {
    public final String operator;
    public final String[] tags;

    public TagFilter(String operator, String[] tags) {
        this.operator = operator;
        this.tags = tags;
    }
}
