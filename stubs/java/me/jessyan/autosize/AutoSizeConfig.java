// Stand-in for AndroidAutoSize's configuration (me.jessyan.autosize.AutoSizeConfig), not the real
// library. It only keeps the settings it is given: no screen-density adaptation is done, so layouts
// render in plain dp.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    /** Whether fragments may set their own adaptation. */
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }
}
