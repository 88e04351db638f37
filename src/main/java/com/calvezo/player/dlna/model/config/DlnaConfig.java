/*
 * Holds the default DLNA protocol info: profile MPEG4_P2_MP4_SP_AAC with byte seeking (RANGE only,
 * since time seek stays off), the DLNA v1.5, connection-stall, streaming and background transfer
 * flags, and conversion indicator NONE because transcoded is false.
 */
package com.calvezo.player.dlna.model.config;

import com.calvezo.player.dlna.model.didl.ProtocolInfoBuilder;

import org.fourthline.cling.support.model.dlna.DLNAProfiles;
import org.fourthline.cling.support.model.dlna.DLNAProtocolInfo;

public class DlnaConfig {
	public static class ProtocolInfo {
		public static final DLNAProfiles DEFAULT_DLNA_PROFILE = DLNAProfiles.MPEG4_P2_MP4_SP_AAC;
		public static final DLNAProtocolInfo DEFAULT_PROTOCOL_INFO =
				new ProtocolInfoBuilder(DEFAULT_DLNA_PROFILE)
						.setByteSeekEnabled(true).setBackgroundTransfertModeEnabled(true)
						.setDLNAv15SupportEnabled(true).setStallConnectionSupportEnabled(true)
						.setStreamingTransferModeEnabled(true).setTranscoded(false).create();
	}
}
