package feedback;

/** The settings of the rating that a conversation's screen asks for, as the support server gives them. */
public class CsatConfig {
}
