/*
 * Keeps the saved login accounts in shared preferences as JSON and sends a chosen login to
 * WhaleCloud. init stores the context and loads the list, and it must run before any call that
 * reads or writes preferences. SetAccounts merges an incoming JSON list into the cached one and
 * writes the result back, and GetAccounts returns the cached list as JSON. LoginAccount encodes
 * the account name and password and passes them with the platform to sendRunas.
 */
package com.briteto.rt_android_open.persistence;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.SPUtil;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.rt_android_open.entity.AcountEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountManager {
    private static String ACCOUNTS_KEY = "ACCOUNTS_KEY";
    public Context mContext;

    public List<AcountEntity> accounts = new ArrayList<AcountEntity>();

    private static AccountManager instance;
    private AccountManager() {

    }
    /**
     * Creates the single instance lazily; the second check inside the lock stops two threads that
     * both saw null from each making one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    AccountManager manager = new AccountManager();
                    instance = manager;
                }
            }
        }

        return instance;
    }

    public void init(Context context){
        mContext = context;
        readAccounts();
    }

    private void readAccounts() {
        String accountsText = (String) SPUtil.getSP(mContext, ACCOUNTS_KEY, "");

        LogUtil.d("readAccounts");
        //解析
        if(!BaseUtil.isEmpty(accountsText)){
            accounts = new Gson().fromJson(accountsText, new TypeToken<List<AcountEntity>>(){}.getType());
            showAll(accounts);
        }
    }

    private void writeAccounts(){
        String accountsText = JsonUtil.toJson(accounts);

        LogUtil.d("writeAccounts");

        SPUtil.setSP(mContext,ACCOUNTS_KEY,accountsText);

    }

    /**
     * Merges by platform plus account. Stored entries absent from data are dropped, matched ones
     * keep their own object and take the new password only when it is non-empty, and new pairs are
     * appended as copies. Example: stored (x,a,p1),(x,b,p2) and incoming (x,a,""),(x,c,p3) give
     * (x,a,p1),(x,c,p3). A null platform, account or psw on a compared entry throws
     * NullPointerException.
     */
    public void SetAccounts(String data) {
        //解析
        List<AcountEntity> accountsNew = new Gson().fromJson(data, new TypeToken<List<AcountEntity>>(){}.getType());
        LogUtil.d("SetAccounts size :"+accountsNew.size());
        LogUtil.d("accountsNew");
        showAll(accountsNew);
        //找出需要删除的
        List<AcountEntity> accounts_delete = new ArrayList<>();
        // The copy holds the same objects as accounts, so the password updates below change the
        // cached entries directly.
        accounts_delete.addAll(accounts);
        Iterator<AcountEntity> iterator = accounts_delete.iterator();
        while(iterator.hasNext()){
            AcountEntity act = iterator.next();
            int i=0;
            for(i=0;i<accountsNew.size();i++){
                AcountEntity act_new = accountsNew.get(i);
                if (act.platform.equals(act_new.platform)&&act.account.equals(act_new.account)){
                    //找到了，不需要删除
                    if(!act_new.psw.equals("")){
                        act.psw = act_new.psw;
                    }
                    break;
                }
            }
            if(i>=accountsNew.size()){
                iterator.remove();
            }
        }

        // When nothing survived, the incoming objects are taken as they are, duplicates included,
        // instead of being copied.
        if(accounts_delete.size()==0){
            accounts_delete.addAll(accountsNew);
        }else{
            //找出需要新增的
            for(AcountEntity act:accountsNew){
                int i=0;
                for(i=0;i<accounts_delete.size();i++){
                    AcountEntity act_current = accounts_delete.get(i);
                    if (act_current.platform.equals(act.platform)&&act_current.account.equals(act.account)){
                        break;
                    }
                }
                if(i>=accounts_delete.size()){
                    //没找到，需要新增
                    AcountEntity acountEntity = new AcountEntity();
                    acountEntity.platform = act.platform;
                    acountEntity.account = act.account;
                    acountEntity.psw = act.psw;
                    accounts_delete.add(acountEntity);
                }
            }
        }
        LogUtil.d("accountsNow");
        showAll(accounts_delete);
        accounts.clear();
        accounts.addAll(accounts_delete);
        LogUtil.d("accounts");
        showAll(accounts);
        writeAccounts();
    }

    private void showAll(List<AcountEntity> accounts_delete) {
        LogUtil.d("showAll ========== ");
        for (AcountEntity act : accounts_delete) {
            LogUtil.d("act:" + act.platform + "," + act.account);
        }

    }

    public String  GetAccounts() {
        LogUtil.d("GetAccounts");
        return JsonUtil.toJson(accounts);
    }

    public void LoginAccount(String data) {
        AcountEntity acountEntity = JsonUtil.parseJson(data, AcountEntity.class);
        LogUtil.d("LoginAccount platform:" + acountEntity.platform);
        LogUtil.d("LoginAccount account:" + acountEntity.account);
        LogUtil.d("LoginAccount psw: ***");
        String platform = "jyshell://" + acountEntity.platform;
        String account = account_encode(acountEntity.account) ;//账号 account  编码
        String psw = account_encode(acountEntity.psw);//密码 account
        String content = account + " " + psw;
        WhaleCloud.getInstance().sendRunas(platform, content);
    }




    /**
     * 登录账号编码  加密
     */
    private String account_encode(String str) {
        // Bytes come from the default charset, and each byte i is lowered by 13*(i+1) with 8-bit
        // wraparound, so input bytes 97,97 become 84,71.
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] - 13 * (i + 1));
        }
        // Base64.DEFAULT wraps long output and ends it with a line break; stripping CR and LF
        // leaves one line for the space-joined payload.
        String encryptResultString = Base64.encodeToString(bytes, Base64.DEFAULT)
                .replaceAll("\r", "")
                .replaceAll("\n", "");
        LogUtil.d("encode length:" + encryptResultString.length());
        return encryptResultString;
    }

    /**
     * 登录账号编码  解密
     */
    private String account_decode(String str) {
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        int i=0;
        for ( i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] + 13 * (i + 1));
        }
        return new String(bytes);
    }
}
