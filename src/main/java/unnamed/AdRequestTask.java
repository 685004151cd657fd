/*
 * Runnable that polls the ad server's status URL and stores the reply text on the shared
 * AdManager. It switches ads on only when that reply equals "ON" in any letter case; no reply or
 * any other text switches them off. When ads end up on and a request URL was given, it sends that
 * URL and then a report request carrying app, platform and network fields, but only when the
 * shared request count is a multiple of 12. Any exception is printed and ends the run.
 */
package unnamed;

import java.util.Hashtable;

final class AdRequestTask implements Runnable {

    private final String requestUrl;
    private final AdManager adManager;

    AdRequestTask(AdManager adManager, String requestUrl) {
        this.adManager = adManager;
        this.requestUrl = requestUrl;
    }

    public final void run() {
        try {
            // Cleared first, so a failed request leaves null, which the check below treats as ads
            // off.
            adManager.statusResponse = null;
            byte[] bRes = AdManager.sendRequest(adManager, AdManager.getStatusUrl(adManager), null);

            if (bRes != null) {
                adManager.statusResponse = new String(bRes);
            }

            if (adManager.statusResponse != null && adManager.statusResponse.equalsIgnoreCase("ON")) {
                AdManager.setAdsOn(adManager, true);
            } else {
                AdManager.setAdsOn(adManager, false);
            }

            if (requestUrl != null && AdManager.isAdsOn(adManager)) {
                int count = AdManager.getRequestCount();
                // report only on every 12th request
                if (count % 12 == 0) {
                    AdManager.sendRequest(adManager, requestUrl, null);

                    // Report fields are passed as a Hashtable in the third argument; the plain
                    // request above passes null there.
                    Hashtable h = new Hashtable();
                    h.put("SMAppID", "" + AdManager.getAppId(adManager));
                    h.put("PlatformID", "3");
                    h.put("AdsNetworkID", adManager.adsNetworkId);
                    AdManager.sendRequest(adManager, AdManager.getReportUrl(adManager), h);
                }
            }
        } catch (Exception ex) {
            System.out.println(" Exception  in handleInnerActiveSuv = " + ex);
        }
    }
}
