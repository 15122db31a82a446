// Stand-in for Google Play Billing (not served here; needs the Play Store): the one store for the
// whole process, and the only class that exists just for the stand-in. It holds the product
// catalogue (product id -> formatted price), the owned purchases (by purchase token) and the
// purchase history (every purchase made, consumed or not). Purchases are unpaid unless a test or
// run marks the next one paid.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingStore {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private BillingStore() {
    }

    /** Adds a product to the catalogue, or changes its price. */
    public static synchronized void addProductForTests(String productId, String formattedPrice) {
        catalogue.put(productId, formattedPrice);
    }

    /** Marks only the next purchase paid; after that one purchase, purchases are unpaid again. */
    public static synchronized void markNextPurchasePaidForTests() {
        nextPurchasePaid = true;
    }

    /** Empties the catalogue, the owned purchases and the history, and clears the paid mark. */
    public static synchronized void resetForTests() {
        catalogue.clear();
        owned.clear();
        history.clear();
        nextPurchasePaid = false;
    }

    /** The formatted price of a catalogue product, or null when the catalogue does not know it. */
    static synchronized String priceOf(String productId) {
        return catalogue.get(productId);
    }

    static synchronized boolean ownsProduct(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides one purchase and uses up the paid mark. A paid purchase becomes owned, goes into the
     * history and is returned; an unpaid one returns null.
     */
    static synchronized Purchase buy(String productId, String packageName, String obfuscatedAccountId) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (!paid) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", newOrderId());
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            json.put("quantity", 1);
            json.put("acknowledged", false);
            Purchase purchase = signed(json);
            owned.put(purchase.getPurchaseToken(), purchase);
            history.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException("Could not write a purchase", e);
        }
    }

    /** Removes an owned purchase; false when the token is not owned. */
    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    /** Marks an owned purchase acknowledged; false when the token is not owned. */
    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            owned.put(purchaseToken, signed(json));
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException("Could not rewrite a purchase", e);
        }
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    static synchronized List<PurchaseHistoryRecord> purchaseHistory() {
        return new ArrayList<>(history);
    }

    private static Purchase signed(JSONObject json) throws JSONException {
        String text = json.toString();
        return new Purchase(text, signatureOf(text));
    }

    /** The store's own signature: Base64 of the SHA-256 of the JSON text. */
    private static String signatureOf(String jsonText) {
        try {
            // This is a plain digest, not a key signature, so it will not verify against the app's
            // Play public key, as RSA signatures from Google Play do.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(jsonText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    private static String newOrderId() {
        StringBuilder orderId = new StringBuilder("GPA.");
        for (int i = 0; i < 20; i++) {
            orderId.append(RANDOM.nextInt(10));
        }
        return orderId.toString();
    }
}
