/*
 * Holds one scheduled entry with start and end times in seconds, stored relative to its schedule's
 * date until PvpChannel stamps scheduleStartTime. The absolute times come from a non-zero aligned
 * time when one is set, or else from the relative time plus scheduleStartTime. getSeekOffset uses
 * the absolute start to tell how far into the item playback should begin.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpChannelScheduleItem {

	public PvpEntry entry;
	public int startTime;
	public int endTime;
	public int type;

	// The schedule start time field is used to decide the time line of the item.
	// Default "ever since epoch time" or "0"
	public int scheduleStartTime = 0;
	public int alignedStartTime = 0;
	public int alignedEndTime = 0;

	// Helper functions
	public int getStartTimeFromSchedule(){
		// A non-zero aligned time wins; otherwise startTime 60 with scheduleStartTime 1000 gives
		// 1060.
		return alignedStartTime!=0? alignedStartTime :this.startTime + this.scheduleStartTime;
	}

	public int getEndTimeFromSchedule(){
		return alignedEndTime!=0?alignedEndTime:this.endTime + this.scheduleStartTime;
	}

	// This method gets the playback start time offset
	public long getSeekOffset(long serverTimeOffset){
		// With device time 1100 s and offset 10, now is 1090; with a start of 1060 the seek offset
		// is 30 s. The result is negative when the item has not started yet.
		long seekOffset = 0;
		long deviceTime = System.currentTimeMillis()/1000;
		long now = deviceTime - serverTimeOffset;
		seekOffset = now - getStartTimeFromSchedule();

		return seekOffset;
	}

	/**
	 * These parsers leave scheduleStartTime at 0, so the times stay relative until a channel
	 * stamps them; both return null on failure.
	 */
	static public ArrayList<PvpChannelScheduleItem> parseListFromJsonNode(JsonNode node) {
		ArrayList<PvpChannelScheduleItem> items = null;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			TypeReference<ArrayList<PvpChannelScheduleItem>> typeRef = new TypeReference<ArrayList<PvpChannelScheduleItem>>(){};
			items = mapper.readValue(node.traverse(),typeRef);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	static public PvpChannelScheduleItem parseOneFromJsonNode(JsonNode node) {
		PvpChannelScheduleItem item;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			item = mapper.treeToValue(node,PvpChannelScheduleItem.class);

		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	@Override
	public String toString() {
		// A readable summary for logs, not JSON, unlike PvpChannel.toString.
		return "start = " + this.startTime+ " end = "+this.endTime + " scheduleStart = " + this.scheduleStartTime + " alignedStart = " + this.alignedStartTime + " alignedEnd = "+this.alignedEndTime ;
	}
}
