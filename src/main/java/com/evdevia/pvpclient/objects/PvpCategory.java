/*
 * Holds one category parsed from JSON by Jackson, with helpers that read display values from its
 * free-form info map. The two static parsers build one category or a list from a JsonNode, skip
 * unknown properties and return null when mapping fails. Each getter checks info for a key and
 * falls back to name, description, an empty string, null or false when the key is missing or null,
 * so callers can use it on a partly filled category.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpCategory implements Serializable {

	public int id,parentId,partnerId,depth,entriesCount;
	public String name,description,fullName,fullids;
	public long createdAt;
	public long updatedAt;
	public int status;
	public int privacy;
	/**
	 * Free-form extra data; the helpers below read keys such as poster, label, broadcaster,
	 * thumbnailUrl, colorPallet and mobileViewType, plus per-language keys like fr_name.
	 */
	public Map<String, Object> info;
	public List<PvpEntry> entries;
	public ArrayList<PvpCategory> children;

	/**
	 * Paging state for this category's entries, starting at page 1, not loading and not at the end
	 * of the list.
	 */
	public boolean entriesRefreshed = false;
	public int entryCurrentPage=1;
	public boolean entryLoading=false;
	public boolean endOfList = false;


	/**
	 * Reads the node as a JSON array; on any failure the stack trace is printed and null is
	 * returned rather than an empty list.
	 */
	public static ArrayList<PvpCategory> parseListFromJsonNode(JsonNode node) {
		ArrayList<PvpCategory> categories = null;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			TypeReference<ArrayList<PvpCategory>> typeRef = new TypeReference<ArrayList<PvpCategory>>(){};
			categories = mapper.readValue(node.traverse(),typeRef);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}


	public static PvpCategory parseOneFromJsonNode(JsonNode node) {
		PvpCategory cat;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
		try {
			cat = mapper.treeToValue(node,PvpCategory.class);

		} catch (Exception e) {
			e.printStackTrace();
			cat = null;
		}
		return cat;
	}

	// Verify if the category info contains the field poster
	// Use this function to verify if the category has a poster before shoving it into your image view
	public String posterUrlString() {
		// Null, not an empty string, means there is no usable poster: a missing key, a null value
		// and "" all give null.
		String posterStr = null;
		if (info != null && info.containsKey("poster") && info.get("poster") != null && !info.get("poster").equals(""))
			posterStr = (String) info.get("poster");
		return posterStr;
	}


	/**
	 * Only the first language is used. For example, with languages "fr" and info {fr_name: "",
	 * label: "Movies"}, the empty fr_name has length 0, so the label "Movies" is returned; with
	 * neither key, name is used, and "" is returned if name is null too.
	 */
	public String getCategoryName(String... languages) {
		String catName = "";
		// Custom language name is set
		if (info != null && languages.length > 0 && languages.length > 0) {
			String key = languages[0] + "_name";
			if (info.containsKey(key) && info.get(key) != null)
				catName = (String) info.get(key);
		}
		// Custom language name not set
		// Get the cat label name
		if (catName.length() == 0) {
			if (info != null && info.containsKey("label") && info.get("label") != null) {
				catName = (String) info.get("label");
			}
		}
		// Category does not have a label , get the default name
		if (catName.length() == 0) {
			if (name != null)
				catName = name;
		}

		return catName;
	}


	public String getBroadcaster() {
		String broadcaster = "";
		if (info != null && info.get("broadcaster") != null) {
			broadcaster = (String) info.get("broadcaster");
		}
		return broadcaster;
	}

	public String getBroadcastTime() {
		String broadCastTime = "";
		if (info != null && info.get("broadcastTime") != null) {
			broadCastTime = (String) info.get("broadcastTime");
		}
		return broadCastTime;
	}

	/**
	 * Unlike getCategoryName, an empty per-language value still replaces description; the result
	 * can be null when description is null and no key matches.
	 */
	public String getCategoryDescription(String... languages) {
		String catDescription = this.description;
		// Custom language description is set
		if (info != null && languages.length > 0) {
			String key = languages[0] + "_description";
			if (info.containsKey(key) && info.get(key) != null)
				catDescription = (String) info.get(key);
		}

		return catDescription;
	}

	public String getThumbnailUrl() {
		String thumbnailUrl = null;
		if (info != null && info.get("thumbnailUrl") != null) {
			thumbnailUrl = (String) info.get("thumbnailUrl");
		}

		return thumbnailUrl;
	}


	public String getColor() {
		String colorStr = null;
		if (info != null && info.get("colorPallet") != null) {
			colorStr = (String) info.get("colorPallet");
		}

		return colorStr;
	}

	/**
	 * mobileViewType can match only one of slider, horizontal_cards or vertical_cards, so at most
	 * one of these three checks is true; each returns false, never null, when info lacks the key.
	 */
	public Boolean isSlider() {
		Boolean isSlider = false;
		if (info != null && info.get("mobileViewType") != null && info.get("mobileViewType").equals("slider")) {
			isSlider = true;
		}

		return isSlider;
	}

	public Boolean isHorizontalCards() {
		Boolean isHorizontalCards = false;
		if (info != null && info.get("mobileViewType") != null && info.get("mobileViewType").equals("horizontal_cards")) {
			isHorizontalCards = true;
		}

		return isHorizontalCards;
	}

	public Boolean isVericalCards() {
		Boolean isVericalCards = false;
		if (info != null && info.get("mobileViewType") != null && info.get("mobileViewType").equals("vertical_cards")) {
			isVericalCards = true;
		}

		return isVericalCards;
	}
}
