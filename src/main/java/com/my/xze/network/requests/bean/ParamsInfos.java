/*
 * Holds request parameters as public mutable fields and lets them pass between Android components
 * as a Parcelable. A new instance starts with isSecProduce false, deductGold true and token read
 * through SPUtils.get under the key access_token, with an empty string as the default. Callers
 * then fill whichever fields a request needs. Instances nest: message holds a list of further
 * ParamsInfos, and param and base each hold one. writeToParcel and the Parcel constructor recurse
 * into these through CREATOR.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.my.xze.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

public class ParamsInfos  implements Parcelable {
    public String token;
    public  String chatId;
    public  String role;
    public  String content;
    public  String system;
    public boolean isnewformat;
    public  int intensity;
    public  String changeType;
    public  String gradeType;
    /**
     * Nested entries are written with writeTypedList and rebuilt with
     * createTypedArrayList(CREATOR), so each element passes through this same class's parcel code.
     */
    public List<ParamsInfos> message;
    public  String cmd;
    /**
     * param and base are written with writeParcelable, which records the concrete class name. The
     * reader then looks that class up with this class's loader.
     */
    public ParamsInfos param;
    public ParamsInfos base;
    public  String sha1;
    public  String sign;
    public  String openid;

    /**
     * These three assignments are the defaults every fresh instance carries before a caller sets
     * anything. The token is fetched when the object is built, not when it is sent.
     */
    public ParamsInfos() {
        this.isSecProduce = false;
        this.deductGold = true;
        this.token = (String) SPUtils.get("access_token", "");
    }

    public  String userid;
    public  String deviceid;
    public  String sid;
    public  String osid;
    public  String lg;
    public  String df;
    public  String version;
    public  String ua;
    public  String ap;
    public  String apiVersion;
    public  String appid;
    public String appId;
    public  String name;
    public  String authtype;
    public  String authname;
    public  String authpassword;
    public  String authunionid;
    public  String sex;
    public  String qq;
    public  String telephone;
    public  String weixin;
    public  String email;
    public  String photo;
    public  String timestamp;
    public  String promptId;
    public List<String> conditions;
    public boolean isSecProduce ;
    public String installfrom;

    public boolean deductGold;

    public String platform;

    public String pid;
    public String thirduid;
    public boolean newFormat;

    /**
     * Written with writeMap and read back with readHashMap, so it always comes back as a HashMap,
     * holding the entries the parcel carried.
     */
    public HashMap<String,String> conditionsMap;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeString(this.role);
        dest.writeString(this.content);
        dest.writeString(this.system);
        // Booleans are written as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isnewformat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.intensity);
        dest.writeString(this.changeType);
        dest.writeString(this.gradeType);
        dest.writeTypedList(this.message);
        dest.writeString(this.cmd);
        dest.writeParcelable(this.param, flags);
        dest.writeParcelable(this.base, flags);
        dest.writeString(this.sha1);
        dest.writeString(this.sign);
        dest.writeString(this.openid);
        dest.writeString(this.userid);
        dest.writeString(this.deviceid);
        dest.writeString(this.sid);
        dest.writeString(this.osid);
        dest.writeString(this.lg);
        dest.writeString(this.df);
        dest.writeString(this.version);
        dest.writeString(this.ua);
        dest.writeString(this.ap);
        dest.writeString(this.apiVersion);
        dest.writeString(this.appid);
        dest.writeString(this.appId);
        dest.writeString(this.authtype);
        dest.writeString(this.authname);
        dest.writeString(this.authpassword);
        dest.writeString(this.authunionid);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.qq);
        dest.writeString(this.telephone);
        dest.writeString(this.weixin);
        dest.writeString(this.email);
        dest.writeString(this.photo);
        dest.writeString(this.timestamp);
        dest.writeString(this.promptId);
        dest.writeStringList(this.conditions);
        dest.writeByte(this.isSecProduce ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deductGold ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeString(this.platform);
        dest.writeMap(this.conditionsMap);
        dest.writeString(this.pid);
        dest.writeString(this.thirduid);
        dest.writeString(this.installfrom);
    }

    /**
     * Starts with the same defaults as the public constructor, then overwrites isSecProduce,
     * deductGold and token with the values from the parcel. The token carried in the parcel
     * therefore replaces the one just fetched from SPUtils.
     */
    protected ParamsInfos(Parcel in) {
        this.isSecProduce = false;
        this.deductGold = true;
        this.token = (String) SPUtils.get("access_token", "");
        this.chatId = in.readString();
        this.role = in.readString();
        this.content = in.readString();
        this.system = in.readString();
        this.isnewformat = in.readByte() != 0;
        this.intensity = in.readInt();
        this.changeType = in.readString();
        this.gradeType = in.readString();
        // Reads the typed list with this class's own CREATOR, matching writeTypedList on the write
        // side.
        this.message = in.createTypedArrayList(CREATOR);
        this.cmd = in.readString();
        this.param = in.readParcelable(ParamsInfos.class.getClassLoader());
        this.base = in.readParcelable(ParamsInfos.class.getClassLoader());
        this.sha1 = in.readString();
        this.sign = in.readString();
        this.openid = in.readString();
        this.userid = in.readString();
        this.deviceid = in.readString();
        this.sid = in.readString();
        this.osid = in.readString();
        this.lg = in.readString();
        this.df = in.readString();
        this.version = in.readString();
        this.ua = in.readString();
        this.ap = in.readString();
        this.apiVersion = in.readString();
        this.appid = in.readString();
        this.appId = in.readString();
        this.authtype = in.readString();
        this.authname = in.readString();
        this.authpassword = in.readString();
        this.authunionid = in.readString();
        this.name = in.readString();
        this.sex = in.readString();
        this.qq = in.readString();
        this.telephone = in.readString();
        this.weixin = in.readString();
        this.email = in.readString();
        this.photo = in.readString();
        this.timestamp = in.readString();
        this.promptId = in.readString();
        this.conditions = in.createStringArrayList();
        this.isSecProduce = in.readByte() != 0;
        this.deductGold = in.readByte() != 0;
        this.token = in.readString();
        this.platform = in.readString();
        this.conditionsMap = in.readHashMap(ParamsInfos.class.getClassLoader());
        this.pid = in.readString();
        this.thirduid = in.readString();
        this.installfrom = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel. The constructor above also uses it to
     * rebuild the nested message list.
     */
    public static final Creator<ParamsInfos> CREATOR = new Creator<ParamsInfos>() {
        @Override
        public ParamsInfos createFromParcel(Parcel source) {
            return new ParamsInfos(source);
        }

        @Override
        public ParamsInfos[] newArray(int size) {
            return new ParamsInfos[size];
        }
    };
}
