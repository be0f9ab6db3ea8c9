/*
 * Models a channel parsed from JSON and turns its per-day schedules into one flat list of timed
 * items, so a caller can find what is playing now. Both static parsers call processScheduleItems
 * right after mapping, which stamps each item with its schedule's date and fills scheduleItems.
 * The position and current-item methods then scan that list against device time, shifted by a
 * server offset in seconds. JSON keys without a matching field, such as info, are kept in
 * unknownProperties; the channel-number and EPG-label helpers read from that map, and toString
 * writes it back out.
 */
package com.evdevia.pvpclient.objects;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evdevia.pvpclient.utils.PvpMapHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpChannel implements Serializable {

	public String name,instanceId,creator,owner;
	private String id;
	public long updatedAt;
	public int status;
	public int type;
	public String mosaic;
	public PvpLiveEntry entry;
	public long createdAt;
	public String wowzaApp;
	public long[] categoriesIds;
	public String hlsUrl;
	public List<PvpChannelSchedule> schedules;

	/**
	 * Read by getId through its "$id" key.
	 */
	public HashMap<String,String> _id;

	// Schedule items is a processed list containing items from each schedule
	private List<PvpChannelScheduleItem> scheduleItems;

	/**
	 * Filled by the any-setter during parsing; since there is no info field, the JSON info object
	 * lands here as a map.
	 */
	private Map<String,Object> unknownProperties = new HashMap<>();

	/**
	 * If _id is null, the lookup throws and the catch falls back to the entry's id, or "" when
	 * that id is null.
	 */
	public String getId() {
		try{
			return _id.get("$id");
		}catch (Exception ignored){
			return entry.id!=null? entry.id:"";
		}

	}

	@JsonAnyGetter
	public Map<String, Object> getUnknownProperties() {
		return this.unknownProperties;
	}

	@JsonAnySetter
	public void set(String name, Object value) {
		this.unknownProperties.put(name, value);
	}

	public boolean hasUnknownProperties(){
		return !this.unknownProperties.isEmpty();
	}

	public String getChannelNumberStr(){
		String channelNumber = "0";
		if (hasUnknownProperties()){
			// A copy of the map is passed, with "0" as the value to use by default; with no
			// unknown properties the lookup is skipped and "0" is returned.
			channelNumber = PvpMapHelper.getValueForKeyPath(new HashMap(this.unknownProperties),"info.ChannelNumber", "0");
		}
		return channelNumber;
	}

	public int getChannelNumber(){
		// Integer.parseInt throws NumberFormatException when the stored value is not a plain
		// integer.
		return Integer.parseInt(getChannelNumberStr());
	}

	public List<PvpChannelScheduleItem> getScheduleItems(){
		return getScheduleItems(false);
	}

	public List<PvpChannelScheduleItem> getScheduleItems(boolean processFrwdRewdScheduleItems){
		// An empty list is rebuilt just like a null one, so a non-empty list set through
		// setScheduleItems is returned as is; the live list is returned, not a copy.
		if (scheduleItems == null || scheduleItems.size() == 0){
			processScheduleItems();
		}

		return scheduleItems;
	}


	// Replaces the schedule items with a copy of the given list.
	public void setScheduleItems (List<PvpChannelScheduleItem> items){
		this.scheduleItems = new ArrayList<>(items);
	}

	/*
	*	If the schedule items list was null, create it and load the flattened schedules in it.
	* 	Items are pulled into the schedule items object to be used
	* */
	private void processScheduleItems(){
		// A flag to feed the schedule items with schedule info
		boolean shouldFeedData = false;

		// Items are only added while the list is null or empty, so calling this again on a filled
		// list adds no duplicates but still restamps every item's scheduleStartTime.
		if (scheduleItems == null){
			scheduleItems  = new ArrayList<>();
			// At this point we need the shouldFeedData true to feed the loaded items first time
			shouldFeedData = true;
		}
		// Always check for zero length.
		if(scheduleItems.size() == 0)
			shouldFeedData = true;

		if (schedules != null && schedules.size() > 0){
			for (PvpChannelSchedule sch: schedules ) {
				if (sch.scheduleItems != null && sch.scheduleItems.size() > 0){
					for (PvpChannelScheduleItem item: sch.scheduleItems ) {
						// Turns the item's relative times into absolute ones: with schedule date
						// 1000 and item startTime 60, getStartTimeFromSchedule gives 1060.
						item.scheduleStartTime = sch.date;
						if (shouldFeedData)
							scheduleItems.add(item);
					}
				}
			}
		}
	}

	// Method gets the current item playing position.
	// Returns 0 when no item is playing now.
	public int getCurrentItemPlayingPosition(long serverTimeOffset){
		// scheduleItems must be non-null; the parse methods or getScheduleItems fill it. For
		// example, with device time 1000 s and offset 5, now is 995; items [900,990] and
		// [990,1100] give index 1. Bounds are strict, and 0 is returned both when item 0 is
		// playing and when nothing matches.
		int playingPosition = 0;
		long deviceTime = System.currentTimeMillis()/1000;
		long now = deviceTime - serverTimeOffset;
		int itemPosition = 0;
		for (PvpChannelScheduleItem item:scheduleItems) {
			if (item.getStartTimeFromSchedule() < now && item.getEndTimeFromSchedule() > now ){
				playingPosition = itemPosition;
				break;
			}
			itemPosition ++;
		}
		return playingPosition;
	}

	/**
	 *  This is another implementation of getCurrentItemPlayingPosition above.
	 *  The implementation require taking into consideration server time offset + the video timezone offset.
	 *  	serverTimeOffset: the time offset of local video server time vs the local device time (device - server)
	 *  	playerTimezoneOffset: the timezone difference between the video host timezone and the devices timezone (device - video)
	 * */
	public int getItemPlayingPosition(long serverTimeOffset , long playerTimezoneOffset ){
		int playingPosition = 0;
		long deviceTime = System.currentTimeMillis()/1000;
		// Both offsets are subtracted: device 1000, server offset 5 and timezone offset 3600 give
		// now = -2605 relative to those numbers, so items are matched against the video host's
		// clock.
		long now = deviceTime - serverTimeOffset - playerTimezoneOffset;
		int itemPosition = 0;
		for (PvpChannelScheduleItem item:scheduleItems) {
			if (item.getStartTimeFromSchedule() < now && item.getEndTimeFromSchedule() > now ){
				playingPosition = itemPosition;
				break;
			}
			itemPosition ++;
		}
		return playingPosition;
	}

	public PvpChannelScheduleItem getCurrentItem(long serverTimeOffset){
		// Returns null only for an empty list; when no item spans now, item 0 is returned.
		if (scheduleItems.isEmpty())
			return null;
		return scheduleItems.get(getCurrentItemPlayingPosition(serverTimeOffset));
	}

	public boolean isYoutubeChannel(){
		return this.type == PvpChannel.CHANNEL_TYPE_YOUTUBE;
	}

	// This methods assume the channel is of type youtube
	public PvpYoutubeId getScheduledYoutubeId(long serverTimeOffset){
		PvpYoutubeId id = null;
		PvpChannelScheduleItem item = getCurrentItem(serverTimeOffset);
		if (item != null && item.entry != null && item.entry.info != null && !TextUtils.isEmpty(item.entry.info.youtube)) {
			id = PvpYoutubeId.parseFromString(item.entry.info.youtube);
		}
		return id;
	}

	public PvpYoutubeId getScheduledYoutubeId(int index){
		PvpYoutubeId id = null;
		// The index must be within the list, or get throws IndexOutOfBoundsException; unlike the
		// time-based overload, there is no null check on the item.
		PvpChannelScheduleItem item = scheduleItems.get(index);
		if (item.entry != null && item.entry.info != null && !TextUtils.isEmpty(item.entry.info.youtube)) {
			id = PvpYoutubeId.parseFromString(item.entry.info.youtube);
		}
		return id;
	}

	static public ArrayList<PvpChannel> parseListFromJsonNode(JsonNode node) {
		ArrayList<PvpChannel> channels = null;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			TypeReference<ArrayList<PvpChannel>> typeRef = new TypeReference<ArrayList<PvpChannel>>(){};
			// Each parsed channel gets its schedules flattened at once, so scheduleItems is ready
			// before the list is returned; any failure returns null.
			channels = mapper.readValue(node.traverse(),typeRef);
			for (PvpChannel ch: channels ) {
				ch.processScheduleItems();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channels;
	}


	static public PvpChannel parseOneFromJsonNode(JsonNode node) {
		PvpChannel channel;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			channel = mapper.treeToValue(node,PvpChannel.class);
			channel.processScheduleItems();
		} catch (Exception e) {
			e.printStackTrace();
			channel = null;
		}
		return channel;
	}

	/**
	 * The string is read into a tree and passed to parseOneFromJsonNode, so it accepts the JSON
	 * that toString writes.
	 */
	static public PvpChannel parseFromString(String channelString) {
		PvpChannel channel=null;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			JsonNode actualObj = mapper.readTree(channelString);
			channel = PvpChannel.parseOneFromJsonNode(actualObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	@Override
	public String toString() {
		String channelStr = "";
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			// The any-getter writes the captured unknown properties, info included, back as
			// top-level keys, and NON_NULL leaves out null values.
			JsonNode channelNode = mapper.valueToTree(this);
			channelStr = channelNode.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelStr;
	}

	public boolean hasEpgLabel(){
		if (this.unknownProperties.containsKey("info")){
			Object newObj = this.unknownProperties.get("info");
			// Jackson reads an untyped JSON object as a LinkedHashMap, which passes this HashMap
			// check; an epgLabel of "" counts as no label.
			if (newObj instanceof HashMap){
				HashMap obj = (HashMap)newObj;
				if (obj.containsKey("epgLabel"))
				{
					return !((String)obj.get("epgLabel")).isEmpty();
				}
			}
		}
		return false;
	}

	public String getEpgLabel(){
		if (!hasEpgLabel())
			return null;
		String epgLabel = (String)((HashMap)this.unknownProperties.get("info")).get("epgLabel");
		return epgLabel;
	}

	// Channel types
	static final int CHANNEL_TYPE_DEFAULT = 0;
	/**
	 * isYoutubeChannel compares type with this value.
	 */
	static final int CHANNEL_TYPE_YOUTUBE = 1;

}
