/*
 * An ORMLite entity stored in the "UserInfo" table that holds the signed-in user's profile,
 * account balances and badge images. SaveUserInfo copies a LoginModel into a new instance and
 * persists it through CacheDataManager. It then pushes the uid, nickname, avatar and gender into
 * TCUserInfoMgr. The receiver object is only used to reach the method; its own fields are never
 * read or written.
 */
package com.calrovel.live.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrovel.live.activity.mgr.TCUserInfoMgr;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.model.LoginModel;
import com.tencent.TIMFriendGenderType;

import java.io.Serializable;

@DatabaseTable(tableName = "UserInfo")
public class UserInfoDBModel implements Serializable {
    // ID是ORM映射中的主键，必须要有
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * The column is declared unique, so the database refuses a second row carrying the same uid.
     */
    @DatabaseField(columnName = "uid",unique = true)
    public String uid;
    @DatabaseField(columnName = "nickname")
    public String nickname;
    @DatabaseField(columnName = "level")
    public int level;
    @DatabaseField(columnName = "exp")
    public int exp;
    @DatabaseField(columnName = "nextexp")
    public int nextexp;
    @DatabaseField(columnName = "avatar")
    public String avatar;
    @DatabaseField(columnName = "sex")
    public String sex;
    @DatabaseField(columnName = "age")
    public String age;
    @DatabaseField(columnName = "cellphone")
    public String cellphone;
    @DatabaseField(columnName = "auth")
    public boolean auth;
    @DatabaseField(columnName = "token")
    public String token="";
    @DatabaseField(columnName = "sig")
    public String sig;
    @DatabaseField(columnName = "sign")
    public String sign="";
    @DatabaseField(columnName = "xAnchor")
    public boolean xAnchor;
    @DatabaseField(columnName = "coin")
    public String coin="";
    @DatabaseField(columnName = "sliver")
    public String sliver="";
    @DatabaseField(columnName = "shell")
    public String shell="";
    @DatabaseField(columnName = "vip_level")
    public String  vip_level="";
    @DatabaseField(columnName = "ismanager")
    public boolean ismanager=false;;
    @DatabaseField(columnName = "honourImg")
    public String honourImg="";
    @DatabaseField(columnName = "honourOnimg")
    public String honourOnimg="";
    @DatabaseField(columnName = "vipOnimg")
    public String vipOnimg="";
    @DatabaseField(columnName = "adorable")
    public String adorable="";
    @DatabaseField(columnName = "toppeer")
    public String toppeer=""; //专属守护标志
    @DatabaseField(columnName = "guardName")
    public String guardName=""; //专属守护名称

    /**
     * 保存用户信息
     * @param entify
     */
    public void SaveUserInfo(LoginModel entify){
        // A fresh instance is filled instead of this one. Fields not set below keep their declared
        // defaults, for example coin, vip_level and guardName stay "".
        UserInfoDBModel userInfoDBModel=new UserInfoDBModel();
        userInfoDBModel.uid=entify.getUid();
        userInfoDBModel.nickname=entify.getNickname();
        // entify.getLevel() is dereferenced three times without a check, so the login model must
        // carry a level object.
        userInfoDBModel.level=entify.getLevel().getLev();
        userInfoDBModel.exp=entify.getLevel().getExp();
        userInfoDBModel.nextexp=entify.getLevel().getNextexp();
        userInfoDBModel.avatar=entify.getAvatar();
        userInfoDBModel.sex=entify.getSex();
        userInfoDBModel.age=entify.getAge();
        userInfoDBModel.cellphone=entify.getCellphone();
        userInfoDBModel.auth=entify.isAuth();
        userInfoDBModel.sig=entify.getSig();
        userInfoDBModel.sign=entify.getToken();
        userInfoDBModel.xAnchor=entify.isXAnchor();
        userInfoDBModel.ismanager=entify.getIsmanager();
        // Both medal images are copied only when the medals object and both of its image strings
        // are non-null. Otherwise both are set to "", so the two columns are always filled or
        // blank together.
        if(entify.getMedals()!=null&&entify.getMedals().getImg()!=null&&entify.getMedals().getOnimg()!=null) {
            userInfoDBModel.honourImg = entify.getMedals().getImg();
            userInfoDBModel.honourOnimg = entify.getMedals().getOnimg();
        }else{
            userInfoDBModel.honourImg = "";
            userInfoDBModel.honourOnimg = "";
        }
        // A missing token, or the literal text "null", is replaced by "debug". Only a real token
        // string is stored as is.
        if(entify.getToken()!=null&&!entify.getToken().equals("null"))
            userInfoDBModel.token=entify.getToken();
        else
            userInfoDBModel.token="debug";
        // The row is saved before the messaging profile is touched, so the local cache is filled
        // even if the later profile calls have an effect of their own.
        CacheDataManager.getInstance().save(userInfoDBModel);
        //设置默认用户信息
        TCUserInfoMgr.getInstance().setUserId(entify.getUid(), null);
        // Each setter gets null as its second argument.
        TCUserInfoMgr.getInstance().setNickname(entify.getNickname(), null);
        TCUserInfoMgr.getInstance().setAvatar(entify.getAvatar(), null);
        // sex comes straight from the login model and may be null. Any value (null included)
        // other than the two expected strings leaves the gender unset.
        if ("男".equals(userInfoDBModel.sex))
            TCUserInfoMgr.getInstance().setGender(TIMFriendGenderType.Male,null);
        else if ("女".equals(userInfoDBModel.sex))
            TCUserInfoMgr.getInstance().setGender(TIMFriendGenderType.Female,null);
    }

   

}
