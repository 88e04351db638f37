/*
 * Builds a DLNAProtocolInfo from a profile plus optional switches. Setters only store values and
 * return the builder for chaining; create then turns the stored switches into up to three
 * attributes (operations, flags, conversion indicator). Each attribute is added only when it has
 * content, so unset features are left out of the protocol info rather than written as empty
 * values. Each create call builds a fresh attribute map, so the builder can be reused after
 * changing settings.
 */
package com.calvezo.player.dlna.model.didl;

import java.util.ArrayList;
import java.util.EnumMap;

import org.fourthline.cling.support.model.dlna.DLNAAttribute;
import org.fourthline.cling.support.model.dlna.DLNAConversionIndicator;
import org.fourthline.cling.support.model.dlna.DLNAConversionIndicatorAttribute;
import org.fourthline.cling.support.model.dlna.DLNAFlags;
import org.fourthline.cling.support.model.dlna.DLNAFlagsAttribute;
import org.fourthline.cling.support.model.dlna.DLNAOperations;
import org.fourthline.cling.support.model.dlna.DLNAOperationsAttribute;
import org.fourthline.cling.support.model.dlna.DLNAProfiles;
import org.fourthline.cling.support.model.dlna.DLNAProtocolInfo;

public class ProtocolInfoBuilder {
	private DLNAProfiles mDLNAProfile;
	private boolean mTimeSeekEnabled;
	private boolean mByteSeekEnabled;
	private boolean mDLNAv15SupportEnabled;
	private boolean mStallConnectionSupportEnabled;
	private boolean mStreamingTransferModeEnabled;
	private boolean mBackgroundTransfertModeEnabled;
	/**
	 * Boxed so that null means "never set", which drops the conversion indicator; setTranscoded
	 * always makes it non-null.
	 */
	private Boolean mTranscoded;
	/**
	 * When true, it overrides both seek switches.
	 */
	private boolean mSeekDisabled;

	public ProtocolInfoBuilder(DLNAProfiles DLNAProfile) {
		setDLNAProfile(DLNAProfile);
	}

	/**
	 * With seek disabled the result is NONE alone. Otherwise time seek adds TIMESEEK and byte seek
	 * adds RANGE, for example RANGE only when only byte seek is on. Returns null when the list
	 * stays empty.
	 */
	private DLNAOperationsAttribute createDLNAOperationsAttribute() {
		DLNAOperationsAttribute result = null;
		ArrayList<DLNAOperations> param = new ArrayList<DLNAOperations>();

		if (mSeekDisabled)
			param.add(DLNAOperations.NONE);
		else {
			if (mTimeSeekEnabled)
				param.add(DLNAOperations.TIMESEEK);

			if (mByteSeekEnabled)
				param.add(DLNAOperations.RANGE);
		}

		if (param.size() > 0)
			result = new DLNAOperationsAttribute(param.toArray(new DLNAOperations[param.size()]));

		return result;
	}

	/**
	 * Adds one flag per enabled switch in a fixed order; with no switch on it returns null, so no
	 * flags attribute is written.
	 */
	private DLNAFlagsAttribute createDLNAFlagsAttribute() {
		DLNAFlagsAttribute result = null;
		ArrayList<DLNAFlags> param = new ArrayList<DLNAFlags>();

		if (mDLNAv15SupportEnabled)
			param.add(DLNAFlags.DLNA_V15);

		if (mStallConnectionSupportEnabled)
			param.add(DLNAFlags.CONNECTION_STALL);

		if (mStreamingTransferModeEnabled)
			param.add(DLNAFlags.STREAMING_TRANSFER_MODE);

		if (mBackgroundTransfertModeEnabled)
			param.add(DLNAFlags.BACKGROUND_TRANSFERT_MODE);

		if (param.size() > 0)
			result = new DLNAFlagsAttribute(param.toArray(new DLNAFlags[param.size()]));

		return result;
	}

	/**
	 * Example: setTranscoded(false) gives NONE, setTranscoded(true) gives TRANSCODED, and no call
	 * gives null.
	 */
	private DLNAConversionIndicatorAttribute createDLNAConversionIndicatorAttribute() {
		DLNAConversionIndicatorAttribute attribute;

		if (mTranscoded == null)
			attribute = null;
		else {
			DLNAConversionIndicator param;
			if (mTranscoded)
				param = DLNAConversionIndicator.TRANSCODED;
			else
				param = DLNAConversionIndicator.NONE;
			attribute = new DLNAConversionIndicatorAttribute(param);
		}
		return attribute;
	}

	/**
	 * Keyed by attribute type, so each of the three kinds appears at most once; a null builder
	 * result is skipped.
	 */
	private EnumMap<DLNAAttribute.Type, DLNAAttribute> createProtocolInfoAttributes() {
		EnumMap<DLNAAttribute.Type, DLNAAttribute> result = new EnumMap<DLNAAttribute.Type, DLNAAttribute>(DLNAAttribute.Type.class);

		DLNAOperationsAttribute opAttribute = createDLNAOperationsAttribute();
		if (opAttribute != null)
			result.put(DLNAAttribute.Type.DLNA_ORG_OP, opAttribute);

		DLNAFlagsAttribute flAttribute = createDLNAFlagsAttribute();
		if (flAttribute != null)
			result.put(DLNAAttribute.Type.DLNA_ORG_FLAGS, flAttribute);

		DLNAConversionIndicatorAttribute ciAttribute = createDLNAConversionIndicatorAttribute();
		if (ciAttribute != null)
			result.put(DLNAAttribute.Type.DLNA_ORG_CI, ciAttribute);

		return result;
	}

	public ProtocolInfoBuilder setDLNAProfile(DLNAProfiles DLNAProfile) {
		mDLNAProfile = DLNAProfile;
		return this;
	}

	public ProtocolInfoBuilder setTimeSeekEnabled(boolean timeSeekEnabled) {
		mTimeSeekEnabled = timeSeekEnabled;
		return this;
	}

	public ProtocolInfoBuilder setByteSeekEnabled(boolean byteSeekEnabled) {
		mByteSeekEnabled = byteSeekEnabled;
		return this;
	}

	public ProtocolInfoBuilder setDLNAv15SupportEnabled(boolean DLNAv15SupportEnabled) {
		mDLNAv15SupportEnabled = DLNAv15SupportEnabled;
		return this;
	}

	public ProtocolInfoBuilder setStallConnectionSupportEnabled(boolean stallConnectionSupportEnabled) {
		mStallConnectionSupportEnabled = stallConnectionSupportEnabled;
		return this;
	}

	public ProtocolInfoBuilder setStreamingTransferModeEnabled(boolean streamingTransferModeEnabled) {
		mStreamingTransferModeEnabled = streamingTransferModeEnabled;
		return this;
	}

	public ProtocolInfoBuilder setBackgroundTransfertModeEnabled(boolean backgroundTransfertModeEnabled) {
		mBackgroundTransfertModeEnabled = backgroundTransfertModeEnabled;
		return this;
	}

	public ProtocolInfoBuilder setTranscoded(boolean transcoded) {
		mTranscoded = transcoded;
		return this;
	}

	public ProtocolInfoBuilder setSeekDisabled(boolean seekDisabled) {
		mSeekDisabled = seekDisabled;
		return this;
	}

	/**
	 * The profile may be null if the constructor received null; it is passed on unchecked.
	 */
	public DLNAProtocolInfo create() {
		return new DLNAProtocolInfo(mDLNAProfile, createProtocolInfoAttributes());
	}
}
