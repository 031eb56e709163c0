package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/contents.json: the two store links and the list of sticker packs, each with its
 * stickers (image file and emojis). Malformed JSON ends in an IOException or IllegalStateException
 * from the reader.
 */
public class ContentsJsonParser {

    public static List<StickerPack> parse(InputStream contentsInputStream) throws IOException, IllegalStateException {
        JsonReader reader = new JsonReader(new InputStreamReader(contentsInputStream, "UTF-8"));
        String androidPlayStoreLink = "";
        String iosAppStoreLink = "";
        List<StickerPack> stickerPacks = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("android_play_store_link")) {
                androidPlayStoreLink = reader.nextString();
            } else if (key.equals("ios_app_store_link")) {
                iosAppStoreLink = reader.nextString();
            } else if (key.equals("sticker_packs")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    stickerPacks.add(readStickerPack(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        for (StickerPack pack : stickerPacks) {
            pack.androidPlayStoreLink = androidPlayStoreLink;
            pack.iosAppStoreLink = iosAppStoreLink;
        }
        return stickerPacks;
    }

    private static StickerPack readStickerPack(JsonReader reader) throws IOException {
        String identifier = null;
        String name = null;
        String publisher = null;
        String trayImageFile = null;
        String publisherEmail = "";
        String publisherWebsite = "";
        String privacyPolicyWebsite = "";
        String licenseAgreementWebsite = "";
        String imageDataVersion = "";
        boolean avoidCache = false;
        List<StickerPackInfo> stickers = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "identifier":
                    identifier = reader.nextString();
                    break;
                case "name":
                    name = reader.nextString();
                    break;
                case "publisher":
                    publisher = reader.nextString();
                    break;
                case "tray_image_file":
                    trayImageFile = reader.nextString();
                    break;
                case "publisher_email":
                    publisherEmail = reader.nextString();
                    break;
                case "publisher_website":
                    publisherWebsite = reader.nextString();
                    break;
                case "privacy_policy_website":
                    privacyPolicyWebsite = reader.nextString();
                    break;
                case "license_agreement_website":
                    licenseAgreementWebsite = reader.nextString();
                    break;
                case "image_data_version":
                    imageDataVersion = reader.nextString();
                    break;
                case "avoid_cache":
                    avoidCache = reader.nextBoolean();
                    break;
                case "stickers":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        stickers.add(readSticker(reader));
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        StickerPack pack = new StickerPack(identifier, name, publisher, trayImageFile, publisherEmail,
                publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion,
                avoidCache, null, null);
        for (StickerPackInfo sticker : stickers) {
            pack.addSticker(sticker);
        }
        return pack;
    }

    private static StickerPackInfo readSticker(JsonReader reader) throws IOException {
        String imageFile = null;
        List<String> emojis = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("image_file")) {
                imageFile = reader.nextString();
            } else if (key.equals("emojis")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    emojis.add(reader.nextString());
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new StickerPackInfo(imageFile, emojis);
    }
}
