/*
 * Persists the whole list of sticker packs as one JSON string under a single preferences key. Gson
 * uses custom adapters so that Uri fields survive the round trip. Saving and loading must use
 * matching adapters: the serializer writes each Uri as its plain string, and the deserializer
 * parses it back.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StickerBookStorage {


    public static ArrayList<StickerPack> loadStickerBook(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE);
        // An empty default means nothing was saved yet. Gson returns null for empty input, so
        // callers get null rather than an empty list.
        String json = sharedPref.getString("stickerbook", "");
        java.lang.reflect.Type type = new TypeToken<ArrayList<StickerPack>>() {
        }.getType();
        GsonBuilder builder = new GsonBuilder();
        // Uri is abstract and cannot be built by reflection, so this adapter is needed for every
        // Uri field.
        builder.registerTypeAdapter(Uri.class, new UriDeserializer());
        Gson gson = builder.create();
        return gson.fromJson(json, type);
    }

    public static boolean saveStickerBook(List<StickerPack> stickerBook, Context context) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE);
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Uri.class, new UriSerializer());
            Gson gson = builder.create();
            java.lang.reflect.Type type = new TypeToken<ArrayList<StickerPack>>() {
            }.getType();
            String json = gson.toJson(stickerBook, type);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("stickerbook", json);
            // apply writes in the background, so true means the JSON was built and queued. False
            // covers only a failure while serializing.
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(final JsonElement src, final Type srcType,
                               final JsonDeserializationContext context) {
            return Uri.parse(src.toString().replace("\"", ""));
        }
    }


    public static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(final Uri src, final Type typeOfSrc, final JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }
}
