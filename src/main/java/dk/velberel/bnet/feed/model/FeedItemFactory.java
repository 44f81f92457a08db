/*
 * Turns one feed JSON object into a typed feed item. getFeedItem reads the "Type" string and maps
 * it to a FeedItemType through getFeedItemType. A freshly built Gson then deserializes the whole
 * element into the matching concrete class.
 */
package dk.velberel.bnet.feed.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.velberel.bnet.feed.OverviewSubTypeAdapter;

public class FeedItemFactory {

    /**
     * Picks the concrete class from the JSON "Type" field; a type not mapped gives null. Only News
     * parse errors are caught and turned into null. Gson exceptions for every other type propagate
     * to the caller.
     */
    public static IFeedItem getFeedItem(JsonElement feedElement) {
        JsonObject feedObject = feedElement.getAsJsonObject();

        // A new Gson is built on each call. The date pattern has no zone or fraction, e.g.
        // 2020-05-04T08:30:00, and OverviewSubType values go through the custom adapter.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gsonBuilder.registerTypeAdapter(OverviewSubType.class, new OverviewSubTypeAdapter());

        Gson gson = gsonBuilder.create();

        // A missing "Type" key makes get return null, so getAsString throws NullPointerException
        // here before any mapping happens.
        FeedItemType type = getFeedItemType(feedObject.get("Type").getAsString());
        if (type == null) {
            return null;
        }

        // getFeedItemType never returns Sticky, so sticky items are never produced by this switch.
        switch (type) {
            case Activity:
                return gson.fromJson(feedElement, ActivityFeedItem.class);
            case News:
                try {
                    return gson.fromJson(feedElement, NewsFeedItem.class);
                } catch (Exception e) {
                    return null;
                }
            case Diary:
                return gson.fromJson(feedElement, DiaryFeedItem.class);
            case MealPlan:
                return gson.fromJson(feedElement, MealPlanFeedItem.class);
            case MediaAlbum:
                return gson.fromJson(feedElement, MediaAlbumFeedItem.class);
            case Conference:
                return gson.fromJson(feedElement, ConferenceFeedItem.class);
            case Overview:
                return gson.fromJson(feedElement, OverviewFeedItem.class);
        }
        return null;
    }


    /**
     * Maps the exact, case-sensitive type names to enum values, and any other string gives null. A
     * null typeString throws NullPointerException, because a switch on a String calls hashCode.
     */
    public static FeedItemType getFeedItemType(String typeString) {
        switch (typeString) {
            case "Activity":
                return FeedItemType.Activity;
            case "News":
                return FeedItemType.News;
            case "Diary":
                return FeedItemType.Diary;
            case "MealPlan":
                return FeedItemType.MealPlan;
            case "MediaAlbum":
                return FeedItemType.MediaAlbum;
            case "Conference":
                return FeedItemType.Conference;
            case "Overview":
                return FeedItemType.Overview;
            default:
                return null;
        }
    }


}
