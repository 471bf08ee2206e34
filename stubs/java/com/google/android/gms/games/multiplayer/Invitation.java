// Stand-in for the online games service: an invitation to a room of a game variant.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
    private final String mInvitationId;
    private final int mVariant;
    private final Participant mInviter;

    public Invitation(String invitationId, int variant, Participant inviter) {
        mInvitationId = invitationId;
        mVariant = variant;
        mInviter = inviter;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public int getVariant() {
        return mVariant;
    }

    public Participant getInviter() {
        return mInviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the id and variant, not the inviter, and no CREATOR exists to read them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInvitationId);
        dest.writeInt(mVariant);
    }
}
