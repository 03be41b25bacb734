// Stand-in for the Tencent QQ sign-in SDK: the signature of a signed-in account, filled by the
// sign-in requests; the real SDK is not available.
package oicq.wlogin_sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

public class WUserSigInfo implements Parcelable {
    public String uin;
    public long _seqence;

    public WUserSigInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeLong(_seqence);
    }

    public static final Parcelable.Creator<WUserSigInfo> CREATOR = new Parcelable.Creator<WUserSigInfo>() {
        @Override
        public WUserSigInfo createFromParcel(Parcel in) {
            WUserSigInfo info = new WUserSigInfo();
            info.uin = in.readString();
            info._seqence = in.readLong();
            return info;
        }

        @Override
        public WUserSigInfo[] newArray(int size) {
            return new WUserSigInfo[size];
        }
    };
}
