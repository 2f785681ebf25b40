/*
 * Builds a key string from an optional campaign id, for example CAMPAIGN:id=42. The id can be set
 * only through the constructor, because its accessors are private.
 */
package app.search;

public final class CampaignKey extends CampaignBase {
    private Integer campaignId;

    public CampaignKey() {
    }

    public CampaignKey(int campaignId) {
        this.campaignId = Integer.valueOf(campaignId);
    }

    private int getCampaignId() {
        return this.campaignId.intValue();
    }

    private void setCampaignId(int campaignId) {
        this.campaignId = Integer.valueOf(campaignId);
        return;
    }

    private boolean hasCampaignId() {
        if (this.campaignId != null) {
            return true;
        } else {
            return false;
        }
    }

    public final String toKeyString() {
        StringBuilder builder = new StringBuilder("CAMPAIGN");
        builder.append(":").append("id").append("=");
        // String.valueOf on the boxed field gives "null" when the no-argument constructor left it
        // unset, so the key then reads CAMPAIGN:id=null.
        builder.append(String.valueOf(this.campaignId));
        return builder.toString();
    }
}
