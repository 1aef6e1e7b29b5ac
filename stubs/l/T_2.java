// Stand-in for the support library's spinner popup interface that DropdownPopup implements (its spinner mode is reached by no job).
package l;

public interface T_2 {
    boolean b();

    void p(int paddingRight);

    void a(int priority);
}
