// Stand-in for the AndroidTagView library's tag view (obfuscated name b); only its click interface
// a_2 is used: a(position) cross clicked, a(position, text) tag clicked, b(position, text) long clicked.
package co.lujun.androidtagview;

public class b {

    public interface a_2 {

        void a(int position);

        void a(int position, String text);

        void b(int position, String text);
    }
}
