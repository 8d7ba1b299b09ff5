// Stand-in for the PDF viewer's page-change listener type (at the name the app uses); the
// stand-in viewer calls nothing on it.
package c.b.a.a.j;

public interface f_2 {
}
