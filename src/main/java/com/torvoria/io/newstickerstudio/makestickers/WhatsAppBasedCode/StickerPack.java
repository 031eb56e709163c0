package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sticker pack as WhatsApp sees it. Packs from contents.json have no trayUri; packs the user
 * made keep their tray image as trayUri and are saved with Gson by StickerBookStorage, so the
 * context is transient.
 */
public class StickerPack {
    String identifier;
    String name;
    String publisher;
    String trayImageFile;
    String publisherEmail;
    String publisherWebsite;
    String privacyPolicyWebsite;
    String licenseAgreementWebsite;
    String imageDataVersion;
    boolean avoidCache;
    Uri trayUri;
    /**
     * Store links from contents.json; empty for packs the user made.
     */
    String androidPlayStoreLink = "";
    String iosAppStoreLink = "";
    transient Context context;
    private List<StickerPackInfo> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache,
                       Uri trayUri, Context context) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.trayUri = trayUri;
        this.context = context;
    }

    public List<StickerPackInfo> getStickers() {
        return stickers;
    }

    public StickerPackInfo getSticker(int index) {
        return stickers.get(index);
    }

    public void addSticker(StickerPackInfo sticker) {
        stickers.add(sticker);
    }

    public void removeSticker(StickerPackInfo sticker) {
        stickers.remove(sticker);
    }

    /**
     * The identifiers under which WhatsApp knows this pack; a pack is known by its own one.
     */
    public List<String> getWhatsAppIdentifiers() {
        return Collections.singletonList(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    /**
     * The pack's own image, its tray icon.
     */
    public Uri getImageUri() {
        return trayUri;
    }
}
