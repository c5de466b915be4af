package com.pelralia.rinnai.furnace.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One fault code of one product class, table FaultCodeG. The list comes from the server
 * (V2/faultCode/getCodes) and is cached here. control tells whether the device may still be
 * operated while the fault is active; callers read it as isControl and write it as control or
 * isControl, so it is a Java bean: a public field plus isControl()/setControl().
 */
@Entity(tableName = "FaultCodeG")
public class FaultCodeG {
    @PrimaryKey
    @NonNull
    private String id;

    private int productType;

    @NonNull
    private String content;

    /**
     * Column isControl. The server key is isControl; control is accepted as well.
     */
    @ColumnInfo(name = "isControl")
    @SerializedName(value = "isControl", alternate = {"control"})
    public boolean control;

    @NonNull
    private String faultCode;

    @NonNull
    private String classID;

    public FaultCodeG(@NonNull String id, int productType, @NonNull String content, boolean isControl,
                      @NonNull String faultCode, @NonNull String classID) {
        this.id = id;
        this.productType = productType;
        this.content = content;
        this.control = isControl;
        this.faultCode = faultCode;
        this.classID = classID;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    @NonNull
    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(@NonNull String faultCode) {
        this.faultCode = faultCode;
    }

    @NonNull
    public String getClassID() {
        return classID;
    }

    public void setClassID(@NonNull String classID) {
        this.classID = classID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FaultCodeG)) return false;
        FaultCodeG other = (FaultCodeG) o;
        return productType == other.productType && control == other.control
                && eq(id, other.id) && eq(content, other.content)
                && eq(faultCode, other.faultCode) && eq(classID, other.classID);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + productType;
        result = 31 * result + (content == null ? 0 : content.hashCode());
        result = 31 * result + (control ? 1 : 0);
        result = 31 * result + (faultCode == null ? 0 : faultCode.hashCode());
        result = 31 * result + (classID == null ? 0 : classID.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FaultCodeG(id=" + id + ", productType=" + productType + ", content=" + content
                + ", isControl=" + control + ", faultCode=" + faultCode + ", classID=" + classID + ")";
    }
}
