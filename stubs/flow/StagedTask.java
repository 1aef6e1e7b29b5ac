// Stand-in for the support library's staged task that only TaskRunnable case 8 (reached by no job) names.
package flow;

public class StagedTask {
    public int state;
    public final Config config = new Config();

    public boolean tryAdvance() {
        return false;
    }

    public void finish() {
    }

    public static class Config {
        public boolean enabled;
    }
}
