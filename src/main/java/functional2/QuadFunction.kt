/*
 * A four-argument function type whose operator invoke allows call syntax.
 */
package functional2

interface QuadFunction<P1, P2, P3, P4, out R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
