/*
 * Chooses a random image URL for each part of a custom emoji item when it is built. Each URL is
 * the item's sticker base URL plus a part folder and a random index below that part's count. A
 * part that is skipped stays an empty string, and items of any other type keep all URLs empty.
 */
package com.jalrorex.newux;

import com.lannolix.pojo.StickoAppItem;

import java.util.Random;

public class StickerGenerator {
    public StickoAppItem item;
    public String label;
    public String faceUrl = "";
    public String hairUrl = "";
    public String lipUrl = "";
    public String eyeUrl = "";
    public String dressUrl = "";
    public String legUrl = "";
    public String glassUrl = "";
    public String handUrl = "";
    Random random;

    public StickerGenerator(StickoAppItem item) {
        this.item = item;
        random = new Random();
        randomizeParts();
    }

    /**
     * random.nextInt throws when a part count is zero or negative, so a custom emoji item needs
     * positive counts for every part.
     */
    private void randomizeParts() {
        if(item.type == StickoAppItem.IMAGE_TYPE_CUSTOM_EMOJI) {
            int face = random.nextInt(this.item.face);
            faceUrl = this.item.mStickerURL + "face/"+ face +".png";
            // Remaps some indices to the first two faces. For example, 10 is a multiple of 5 and
            // gives face/0.png, 9 is a multiple of 3 and gives face/1.png, and 7 stays face/7.png.
            if(face%5==0) {
                faceUrl = this.item.mStickerURL + "face/"+ 0 +".png";
            } else if (face%3==0) {
                faceUrl = this.item.mStickerURL + "face/"+ 1 +".png";
            }
            //lip
            int lip = random.nextInt(this.item.lip);
            lipUrl = this.item.mStickerURL + "lip/"+ lip +".png";

            // hair
            int hair = random.nextInt(this.item.hair);
            // Multiples of 4, including 0, leave no hair. For example, 6 gives hair/0.png, 14
            // gives hair/1.png, and 12 gives none.
            if (hair%4!=0){
                hairUrl = this.item.mStickerURL + "hair/"+hair+".png";
                if(hair%6==0){
                    hairUrl = this.item.mStickerURL + "hair/"+0+".png";
                } else if(hair%7==0){
                    hairUrl = this.item.mStickerURL + "hair/"+1+".png";
                }

            }

            //dress
            int dress = random.nextInt(this.item.dress);
            // Multiples of 3 leave no dress. Among the rest, multiples of 5 map to dress/0.png and
            // multiples of 4 to dress/1.png; for example, 10 gives 0 and 8 gives 1.
            if (dress%3!=0) {
                dressUrl = this.item.mStickerURL + "dress/"+dress+".png";
                if(dress%5==0){
                    dressUrl = this.item.mStickerURL + "dress/"+0+".png";
                } else if(dress%4==0){
                    dressUrl = this.item.mStickerURL + "dress/"+1+".png";
                }

            }

            //eye
            int eye = random.nextInt(this.item.eye);
            eyeUrl = this.item.mStickerURL + "eye/"+eye+".png";

            //leg
            int leg = random.nextInt(this.item.leg);
            // Uses the same rule as the dress: multiples of 3 are skipped, 5 and its multiples map
            // to 0, and 4 and its multiples map to 1.
            if (leg%3!=0) {
                legUrl = this.item.mStickerURL + "leg/"+leg+".png";
                if(leg%5==0){
                    legUrl = this.item.mStickerURL + "leg/"+0+".png";
                } else if(leg%4==0){
                    legUrl = this.item.mStickerURL + "leg/"+1+".png";
                }
            }

            // hand
            int hand = random.nextInt(this.item.hand);
            // A hand is always drawn when a leg or dress was chosen; otherwise only an even hand
            // index draws one.
            if (!legUrl.equals("")||!dressUrl.equals("")||hand%2==0) {
                handUrl = this.item.mStickerURL + "hand/"+hand+".png";
            }

            //glass
            int glass = random.nextInt(this.item.glass);
            // Multiples of 5, including 0, leave no glasses.
            if (glass%5!=0){
                glassUrl = this.item.mStickerURL + "glass/"+glass+".png";
            }

        }

    }
}
