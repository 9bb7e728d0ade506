/*
 * Shows one of three fixed byte labels and steps to the next, wrapping to the first, when onPress
 * gets key code -6.
 */
package unnamed;

/**
 * A Screen whose label cycles through a fixed set of values on a key press.
 */
final class CycleLabel extends Screen {
    private int seed = 0;
    private int labelIndex;
    private final int stepValues[] = {
        1,
        2,3
    };
    private byte labels[][] = {
        "[A]".getBytes(),
        "[a]".getBytes(),
        "[1]".getBytes()
    };

    public CycleLabel (int seed) {
        super("");
        this.seed=seed;
        this.labelIndex = 0;
    }
    public final String getTitle () {
        return super.getTitle();
    }
    public final boolean onPress (int nibble,int unused2){
        // The wrap uses the length of stepValues, three like labels, so index 2 goes back to 0 and
        // getLabelBytes stays in range.
        if (nibble == -6)
            this.labelIndex = (this.labelIndex+1)%this.stepValues.length;
        return true;
    }
    public final byte[] getLabelBytes () {
        return this.labels[this.labelIndex];
    }
}
