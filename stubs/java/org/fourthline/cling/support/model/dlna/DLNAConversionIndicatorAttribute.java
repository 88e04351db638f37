// Stand-in for Cling 2.0 support's
// org.fourthline.cling.support.model.dlna.DLNAConversionIndicatorAttribute: DLNA.ORG_CI.
package org.fourthline.cling.support.model.dlna;

public class DLNAConversionIndicatorAttribute extends DLNAAttribute {
    private final DLNAConversionIndicator mIndicator;

    public DLNAConversionIndicatorAttribute(DLNAConversionIndicator indicator) {
        mIndicator = indicator;
    }

    @Override
    public String getString() {
        return Integer.toString(mIndicator.getCode());
    }
}
