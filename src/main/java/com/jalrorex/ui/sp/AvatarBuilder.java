/*
 * Picks one random image URL per body part for an SPItem, all inside the constructor, so the
 * fields are ready once it returns. Only items with img_type 2 get paths; for any other type every
 * image field stays the empty string. Each part draws an index in [0, count) from the item's
 * matching count field. Some indices are then remapped to image 0 or 1, and some leave the part
 * empty, so the first two images of a part are picked more often than the others.
 */
package com.jalrorex.ui.sp;

import com.lannolix.pojo.SPItem;

import java.util.Random;

public class AvatarBuilder {

    public SPItem item;
    public String label;
    Random random;
    public String baseUrl;
    public String date;

    /**
     * The empty string means "no image for this part"; the hand rule below tests leg and dress
     * against it.
     */
    public String faceImage="";

    public String hairImage="";
    public String lipImage="";

    public String eyeImage="";
    public String dressImage="";
    public String legImage="";
    public String glassImage="";
    public String handImage="";

    public AvatarBuilder(SPItem item, String baseUrl)
    {
        this.item = item;
        random  =new Random();
        this.baseUrl = baseUrl;

        buildAvatarPaths();

    }

    private void buildAvatarPaths() {

        if(item.img_type==2) {
            date = item.date;
            // random.nextInt throws IllegalArgumentException when its bound is zero or negative,
            // so every count used here must be at least 1. Example for face: index 10 gives face/0
            // (10 % 5 == 0), 9 gives face/1, and 7 gives face/7.
            int index = random.nextInt(item.face);
            faceImage = baseUrl + "face/" + index + ".png";
            if (index % 5 == 0) {
                faceImage = baseUrl + "face/" + (0) + ".png";
            } else if (index % 3 == 0) {
                faceImage = baseUrl + "face/" + (1) + ".png";
            }
            index = random.nextInt(item.lip);
            lipImage = baseUrl + "lip/" + index + ".png";


            index = random.nextInt(item.hair);
            // Hair stays empty for indices divisible by 4, including 0. For example, 12 gives no
            // hair, 6 gives hair/0, 14 gives hair/1 (14 % 7 == 0) and 5 gives hair/5.
            if (index % 4 != 0) {
                hairImage = baseUrl + "hair/" + index + ".png";

                if (index % 6 == 0) {
                    hairImage = baseUrl + "hair/" + (0) + ".png";
                } else if (index % 7 == 0) {
                    hairImage = baseUrl + "hair/" + (1) + ".png";
                }
            }


            index = random.nextInt(item.dress);
            // Index 0 always skips the dress because 0 % 3 == 0. For example, 10 gives dress/0, 8
            // gives dress/1 and 7 gives dress/7.
            if (index % 3 != 0) {
                dressImage = baseUrl + "dress/" + index + ".png";

                if (index % 5 == 0) {
                    dressImage = baseUrl + "dress/" + (0) + ".png";
                } else if (index % 4 == 0) {
                    dressImage = baseUrl + "dress/" + (1) + ".png";
                }
            }
            index = random.nextInt(item.eye);
            eyeImage = baseUrl + "eye/" + index + ".png";
            index = random.nextInt(item.leg);

            if (index % 3 != 0) {
                legImage = baseUrl + "leg/" + index + ".png";
                if (index % 5 == 0) {
                    legImage = baseUrl + "leg/" + (0) + ".png";
                } else if (index % 4 == 0) {
                    legImage = baseUrl + "leg/" + (1) + ".png";
                }
            }

            index = random.nextInt(item.hand);
            // A hand is added when a leg or a dress was chosen, or else only on an even index.
            // This step must run after the leg and dress steps.
            if (!legImage.equals("") || !dressImage.equals("") || index % 2 == 0) {
                handImage = baseUrl + "hand/" + index + ".png";
            }

            index = random.nextInt(item.glass);
            // Glasses are skipped for indices divisible by 5, including 0.
            if (index % 5 != 0) {
                glassImage = baseUrl + "glass/" + index + ".png";
            }
        }
    }


}
