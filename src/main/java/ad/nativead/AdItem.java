package ad.nativead;

/** One ad slot of the game's ad configuration. */
public class AdItem {

    /** The display mode of a native (self-rendered) ad. */
    public static final int TYPE_NATIVE = 1;
}
