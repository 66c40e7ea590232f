/*
 * Lists the keys PersistStore accepts. Each string constant is annotated with the class its stored
 * value must have. The annotation is kept at runtime, so a field's classType can be read through
 * reflection.
 */
package cn.dallevan.base.utils.persist;

import cn.dallevan.base.data.RoleInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every key PersistStore accepts, each with the class of its value.
 */
public class PersistKey {
    /**
     * Both RUNTIME retention and the FIELD target are needed for classType to be read from these
     * constants through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PersistType {
        Class classType();
    }

    @PersistType(classType = Boolean.class)
    public static final String FT_INITED = "ft_inited";

    @PersistType(classType = String.class)
    public static final String FT_TOKEN = "ft_token";

    @PersistType(classType = String.class)
    public static final String FT_USER_ID = "ft_user_id";

    @PersistType(classType = String.class)
    public static final String FT_BUILD_SEQ = "ft_build_seq";

    @PersistType(classType = String.class)
    public static final String FT_GAME_VER_NAME = "ft_game_ver_name";

    @PersistType(classType = String.class)
    public static final String FT_CHANNEL_VER = "ft_channel_ver";

    /**
     * FTSdkCore.init writes the channel id under this key on every init, using the literal string,
     * so the value must stay in step with that call.
     */
    @PersistType(classType = String.class)
    public static final String FT_CHANNEL_ID = "ft_channel_id";

    @PersistType(classType = Integer.class)
    public static final String FT_GAME_ID = "ft_game_id";

    @PersistType(classType = Integer.class)
    public static final String FT_GAME_VER_CODE = "ft_game_ver_code";

    @PersistType(classType = Integer.class)
    public static final String FT_PAY_TYPE = "ft_pay_type";

    /**
     * FTSdkCore.getRealNameInfo reads these three status keys by their literal strings and
     * defaults each to 0, so changing a value here stops that lookup from finding the stored data.
     */
    @PersistType(classType = Integer.class)
    public static final String REAL_NAME_STATUS = "realNameStatus";

    @PersistType(classType = Integer.class)
    public static final String ADULT_STATUS = "adultStatus";

    @PersistType(classType = Integer.class)
    public static final String ANTI_ADDICTION_STATUS = "antiAddictionStatus";

    /**
     * FTSdkCore.setRoleData stores here a RoleInfo built from the game's serverId and roleId.
     */
    @PersistType(classType = RoleInfo.class)
    public static final String FT_ROLE_DATA = "ft_role_data";
}
