/* Stand-in for the IronSource mediation SDK, an ad service not rebuilt here: only what the app
 * calls. No interstitial is ever ready; the banner stays an empty view. */
package com.ironsource.mediationsdk.logger;

/** Why a load or a show failed. */
public class IronSourceError {
}
