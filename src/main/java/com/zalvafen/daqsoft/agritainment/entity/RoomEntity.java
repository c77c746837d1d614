package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 房间信息
 */

public class RoomEntity implements Serializable {
    private String img;
    private String type;
    private String price;
    private String number;

    public RoomEntity() {
        img = "";
        type = "";
        price = "";
        number = "";
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRoomType() {
        return type;
    }

    public void setRoomType(String roomType) {
        this.type = roomType;
    }

    /**
     * getRoomNum and setRoomNum read and write the field named price.
     */
    public String getRoomNum() {
        return price;
    }

    public void setRoomNum(String roomNum) {
        this.price = roomNum;
    }

    /**
     * getRoomPrice and setRoomPrice read and write the field named number.
     */
    public String getRoomPrice() {
        return number;
    }

    public void setRoomPrice(String roomPrice) {
        this.number = roomPrice;
    }
}
