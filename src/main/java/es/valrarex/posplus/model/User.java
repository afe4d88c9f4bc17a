/*
 * User account record with seven string fields, kept public and also reachable through getters and
 * setters. It converts to and from a seven-element array, escaping both names on write and
 * unescaping them on read, and it implements Parcelable so it can be passed in Android bundles and
 * intents. Two static entry points start the login and password-reset tasks on new threads. Those
 * tasks report back through the caller's Handler rather than returning a value.
 */
package es.valrarex.posplus.model;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import es.valrarex.posplus.utils.MoneyFormat;

public class User implements Parcelable {

    public String id;
    public String fullName;
    public String shortName;
    public String email;
    public String password;
    public String privileges;
    public String idImg;

    /**
     * Unsaved defaults: id and image id "-1", empty text fields, and a privileges value of 238
     * stored as its decimal string.
     */
    public User(){
        this.id = "-1";                 //0
        this.fullName = "";             //1
        this.shortName = "";            //2
        this.email = "";                //3
        this.password = "";             //4
        this.privileges = String.valueOf(238);      //5
        this.idImg = "-1";              //6
    }

    public User(String id, String fullName, String shortName, String email, String password, String privileges, String idImg){
        this.id = id;
        this.fullName = fullName;
        this.shortName = shortName;
        this.email = email;
        this.password = password;
        this.privileges = privileges;
        this.idImg = idImg;
    }

    /**
     * Reads the same seven-element order that toArray writes; only the full and short names are
     * unescaped.
     */
    public User(String[] array){
        this.id = array[0];
        this.fullName = MoneyFormat.unescapeComma(array[1]);
        this.shortName = MoneyFormat.unescapeComma(array[2]);
        this.email = array[3];
        this.password = array[4];
        this.privileges = array[5];
        this.idImg = array[6];
    }

    /**
     * Each call creates and starts a separate thread and returns at once; the outcome arrives
     * later as messages on the given handler.
     */
    public static void startPasswordReset(Context context, Handler handler, String userId){
        Thread loginThread = new Thread(new PasswordResetTask(handler, userId, context));
        loginThread.start();
    }

    /**
     * Like startPasswordReset, this returns before the check is done; the result reaches the
     * handler as message 276.
     */
    public static void startLogin(Context context, Handler handler, String userId, String password){
        Thread loginThread = new Thread(new LoginTask(handler, userId, password, context));
        loginThread.start();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns a boxed Long parsed from the id; the parse throws NumberFormatException when the id
     * is not a whole number.
     */
    public Long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }

    /**
     * Parses privileges with Integer.parseInt, so the default gives 238 and non-numeric text
     * throws NumberFormatException.
     */
    public int getPrivilegesValue() {
        return Integer.parseInt(this.privileges);
    }

    public String getIdImg() {
        return idImg;
    }

    public void setIdImg(String idImg) {
        this.idImg = idImg;
    }

    /**
     * This array is also what LoginTask puts in the DATA entry and what PasswordResetTask passes
     * to the update, so the element order here fixes their format.
     */
    public String[] toArray(){
        return new String[]{
                this.id,
                MoneyFormat.escapeComma(this.fullName),
                MoneyFormat.escapeComma(this.shortName),
                this.email,
                this.password,
                this.privileges,
                this.idImg
        };
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special objects, and it does not, since only
        // strings are written.
        return 0;
    }

    @Override
    public String toString() {
        // Lists all seven fields by name in declaration order, each value in single quotes.
        return
            "User{" +
                "id='" + id + '\'' +
                ", fullyname='" + fullName + '\'' +
                ", shortname='" + shortName + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", privileges='" + privileges + '\'' +
                ", idImg='" + idImg + '\'' +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor,
        // because a Parcel is read back by position.
        dest.writeString(id);
        dest.writeString(fullName);
        dest.writeString(shortName);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(privileges);
        dest.writeString(idImg);
    }

    /**
     * Reads the seven strings in the exact order that writeToParcel wrote them.
     */
    private User(Parcel in) {
        this.id = in.readString();
        this.fullName = in.readString();
        this.shortName = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.privileges = in.readString();
        this.idImg = in.readString();
    }

    /**
     * The Parcelable contract requires a public static CREATOR field, which Android uses to
     * rebuild User objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
