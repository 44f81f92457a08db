package dk.velberel.bnet.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import dk.velberel.bnet.feed.model.OverviewSubType;

import java.lang.reflect.Type;

/**
 * Reads an overview row's kind by its name in any case ("sleep", "Sleep"); an unknown one is null.
 */
public class OverviewSubTypeAdapter implements JsonDeserializer<OverviewSubType> {

    @Override
    public OverviewSubType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        for (OverviewSubType type : OverviewSubType.values()) {
            if (type.name().equalsIgnoreCase(json.getAsString())) {
                return type;
            }
        }
        return null;
    }
}
