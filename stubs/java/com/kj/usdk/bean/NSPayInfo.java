/* Stand-in for the KJ unified-SDK host (com.kj.usdk): what the game pays for. */
package com.kj.usdk.bean;

public class NSPayInfo {
    /** In fen. */
    public int price;
    public String productName;
}
