package celb.work;

import java.util.EnumMap;

/** Stand-in for the celb ad SDK's ad source (the celb SDK is not part of this project): its ad of each type. */
public class SKU {

    private final EnumMap<ADType, Adpos.AdTypeImpl> adTypes = new EnumMap<>(ADType.class);

    public Adpos.AdTypeImpl getAdTypeImpl(ADType type) {
        Adpos.AdTypeImpl impl = adTypes.get(type);
        if (impl == null) {
            impl = new Adpos.AdTypeImpl();
            adTypes.put(type, impl);
        }
        return impl;
    }
}
