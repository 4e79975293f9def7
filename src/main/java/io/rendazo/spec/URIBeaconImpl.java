/*
 * Tracks a URI string taken from the parser's url field and reports a change when a later frame's
 * url differs. The string is carried through Parcel after the base fields.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.URIBeacon;

@SuppressLint("ParcelCreator")
public class URIBeaconImpl extends BaseBeacon implements URIBeacon {

    private String uri;

    public URIBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        // The value is stored as given, null included.
        this.uri = frame.url;
    }

    public URIBeaconImpl(Parcel in) {
        super(in);
        // readString returns null when a null was written, so a null uri survives the round trip.
        this.uri = in.readString();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        this.uri = ((URIBeaconImpl) beacon).uri;
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        String url = frame.url;
        // The comparison handles null: null to null is no change, null to a value or a value to
        // null is a change, and otherwise String.equals decides.
        if ((this.uri == null && url != null) || (this.uri != null && !this.uri.equals(url))) {
            isChanged = true;
            this.uri = url;
        }
        return isChanged;
    }

    @Override
    public final String getUri() {
        return uri;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public String toString() {
        return String.format("URI='%s' %s", this.uri, super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uri);
    }
}
