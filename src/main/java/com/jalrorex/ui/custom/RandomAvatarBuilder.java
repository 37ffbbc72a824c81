/*
 * Picks one random image per avatar part from a `StickerInfo` and stores each chosen path,
 * relative to `config.folderPath`, in a public field, all within the constructor. The info's
 * numeric fields act as the per-part counts: `kind` for faces, `margin` for lips, `padding` for
 * hair, `width` for dress, `height` for eyes, `count` for legs, `position` for hands and `rows`
 * for glasses. Each count must be positive, because `Random.nextInt` throws on zero or less. Only
 * type 2 fills anything; otherwise every part stays "".
 */
package com.jalrorex.ui.custom;

import com.jalrorex.sticker2.StickerInfo;

import java.util.Random;

public class RandomAvatarBuilder {

    public StickerInfo config;
    Random random;

    public String faceUrl = "";
    public String hairUrl = "";
    public String lipUrl = "";
    public String eyeUrl = "";
    public String dressUrl = "";
    public String legUrl = "";
    public String glassUrl = "";
    public String handUrl = "";

    public String avatarUrl;

    public RandomAvatarBuilder(StickerInfo info) {
        this.config = info;
        random = new Random();
        generate();
    }

    private void generate() {
        if (config.type == 2) {
            int gender = random.nextInt(config.kind);
            faceUrl = config.folderPath + "face/" + gender + ".png";
            // Remaps some picks onto the first two faces. With `kind` 10, a pick of 5 becomes face
            // 0, and 6 becomes face 1 (6 % 5 is not 0, but 6 % 3 is).
            if (gender % 5 == 0) {
                faceUrl = config.folderPath + "face/" + 0 + ".png";
            } else if (gender % 3 == 0) {
                faceUrl = config.folderPath + "face/" + 1 + ".png";
            }
            int lip = random.nextInt(config.margin);
            lipUrl = config.folderPath + "lip/" + lip + ".png";
            int hair = random.nextInt(config.padding);

            // Multiples of 4, including 0, leave `hairUrl` as "". Among the rest, 18 maps to hair
            // 0 (18 % 6 == 0) and 14 to hair 1 (14 % 7 == 0). Any other value is used directly.
            if (hair % 4 == 0) {
                // no hair layer
            } else {
                hairUrl = config.folderPath + "hair/" + hair + ".png";
                if (hair % 6 == 0) {
                    hairUrl = config.folderPath + "hair/" + 0 + ".png";
                } else if (hair % 7 == 0) {
                    hairUrl = config.folderPath + "hair/" + 1 + ".png";
                }

            }


            int dress = random.nextInt(config.width);
            // Multiples of 3, including 0, mean no dress. Otherwise 10 maps to dress 0, 4 to dress
            // 1, and 20 to dress 0 because the % 5 test comes first.
            if (dress % 3 == 0) {
                // no dress layer
            } else {
                dressUrl = config.folderPath + "dress/" + dress + ".png";
                if (dress % 5 == 0) {
                    dressUrl = config.folderPath + "dress/" + 0 + ".png";
                } else if (dress % 4 == 0) {
                    dressUrl = config.folderPath + "dress/" + 1 + ".png";
                }

            }

            int eye = random.nextInt(config.height);
            eyeUrl = config.folderPath + "eye/" + eye + ".png";

            int leg = random.nextInt(config.count);
            // Multiples of 3, including 0, mean no legs. Any other pick is used as the leg index
            // directly.
            if (leg % 3 == 0) {
                // no leg layer
            } else {
                legUrl = config.folderPath + "leg/" + leg + ".png";
                if (leg % 5 == 0) {
                    legUrl = config.folderPath + "leg/" + leg + ".png";
                } else if (leg % 4 == 0) {
                    legUrl = config.folderPath + "leg/" + leg + ".png";
                }
            }

            int hand = random.nextInt(config.position);

            // The hand layer is dropped only when both the leg and dress layers are empty and the
            // pick is odd. For example, dress 3, leg 6 and hand 5 give no hand, while hand 4 gives
            // "hand/4.png".
            if (legUrl.equals("") && dressUrl.equals("") && hand % 2 != 0) {
                // no hand layer
            } else {
                handUrl = config.folderPath + "hand/" + hand + ".png";
            }

            int glass = random.nextInt(config.rows);
            // Multiples of 5, including 0, mean no glasses.
            if (glass % 5 == 0) {
                // no glasses layer
            } else {
                glassUrl = config.folderPath + "glass/" + glass + ".png";
            }

        }
    }

}
