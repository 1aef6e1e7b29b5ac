// Stand-in for the support library's consumer that only ActionRunnable's default branch (reached by no job) names.
package function;

public interface ValueConsumer {
    void accept(Object value);
}
