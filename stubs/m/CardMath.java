/* Stand-in for the card view's padding rules: the shadow's room, plus, where corners must not overlap the
   content, the part of a rounded corner that lies outside the content. */
package m;

public class CardMath {

    public static final double COS_45 = Math.cos(Math.toRadians(45));

    public static float horizontalPadding(float radius, float inset, boolean preventCornerOverlap) {
        return (float) (inset + (preventCornerOverlap ? (1 - COS_45) * radius : 0));
    }

    public static float verticalPadding(float radius, float inset, boolean preventCornerOverlap) {
        return (float) (inset * 1.5 + (preventCornerOverlap ? (1 - COS_45) * radius : 0));
    }
}
