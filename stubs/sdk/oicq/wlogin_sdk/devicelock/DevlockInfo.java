// Stand-in for the Tencent QQ sign-in SDK: device-lock details of an account; the real SDK is not
// available.
package oicq.wlogin_sdk.devicelock;

import android.os.Parcel;
import android.os.Parcelable;

public class DevlockInfo implements Parcelable {
    public String CountryCode;
    public String Mobile;
    public int MbItemSmsCodeStatus;
    public int AvailableMsgCount;
    public int TimeLimit;

    public DevlockInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CountryCode);
        dest.writeString(Mobile);
        dest.writeInt(MbItemSmsCodeStatus);
        dest.writeInt(AvailableMsgCount);
        dest.writeInt(TimeLimit);
    }

    public static final Parcelable.Creator<DevlockInfo> CREATOR = new Parcelable.Creator<DevlockInfo>() {
        @Override
        public DevlockInfo createFromParcel(Parcel in) {
            DevlockInfo info = new DevlockInfo();
            info.CountryCode = in.readString();
            info.Mobile = in.readString();
            info.MbItemSmsCodeStatus = in.readInt();
            info.AvailableMsgCount = in.readInt();
            info.TimeLimit = in.readInt();
            return info;
        }

        @Override
        public DevlockInfo[] newArray(int size) {
            return new DevlockInfo[size];
        }
    };
}
