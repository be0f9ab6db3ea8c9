/*
 * Extends the Kaltura client's user type with profile, role and restriction-bypass data, mapped to
 * and from JSON with Jackson. Users come from parseFromString, which reads a string into a tree
 * and passes it to parseOneFromJsonNode, from array parsing, or from build for a new account;
 * email and fullName are inherited fields. Permission checks read either the role string, ranked
 * by the userRole enum, or flags on the nested PvpUserInfo, and each returns false instead of
 * throwing when data is missing.
 */
package com.evdevia.pvpclient.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kaltura.client.types.KalturaUser;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PvpUser extends KalturaUser {

    public PvpMongoId _id;
    public String role;
    public String phone;
    public String gender;
    public String dateOfBirth;
    public String instance;
    public PvpUserInfo info;


    /**
     * Declaration order is the rank hasRole compares, from viewerRole (0) to rootRole (4); each
     * toString returns the constant's own name, so stored role strings match valueOf.
     */
    public enum userRole {
        viewerRole {
            @Override
            public String toString() {
                return "viewerRole";
            }
        },
        contributorRole {
            @Override
            public String toString() {
                return "contributorRole";
            }
        },
        managerRole {
            @Override
            public String toString() {
                return "managerRole";
            }
        },
        adminRole {
            @Override
            public String toString() {
                return "adminRole";
            }
        },
        rootRole {
            @Override
            public String toString() {
                return "rootRole";
            }
        }
    }

    public String password;
    public String id;
    public String firstName;
    public String lastName;


    /**
     * Copies the profile fields but sets id from the source's email, not its id, and leaves role,
     * _id and instance unset. user.info must be non-null, because it is deep-copied through the
     * PvpUserInfo copy constructor, which reads its argument's fields.
     */
    public PvpUser(PvpUser user)
    {
        this.id = user.email;
        this.email = user.email;
        this.firstName = user.firstName;
        this.lastName = user.lastName;
        this.password = user.password;
        this.phone = user.phone;
        this.gender = user.gender;
        this.dateOfBirth = user.dateOfBirth;
        this.info = new PvpUserInfo(user.info);
    }

    public PvpUser()
    {
    }

    /**
     * The id is stored as both id and email. dateOfBirth, phone and gender must be non-null
     * because isEmpty is called on them; an empty string leaves the field null, so NON_NULL omits
     * it when serialized. info starts with PvpUserInfo defaults.
     */
    public static PvpUser build(String id, String firstName, String lastName,
                                String password, String gender, String phone, String dateOfBirth)
    {
        PvpUser user = new PvpUser();
        user.id = id;
        user.email = id;
        user.firstName = firstName;
        user.lastName = lastName;
        user.password = password;

        if (dateOfBirth.isEmpty() == false)
            user.dateOfBirth = dateOfBirth;


        if (phone.isEmpty() == false)
            user.phone = phone;

        if (gender.isEmpty() == false)
            user.gender = gender;

        user.info = new PvpUserInfo();
        return user;
    }

    /**
     * Creates info on demand so a promo code can be set on a user parsed without one.
     */
    public void setUserPromoCode(String code)
    {
        if (info == null)
            info = new PvpUserInfo();
        info.promoCode = code;
    }

    /**
     * Falls back to joining first and last name, e.g. "Ann" and "Lee" give "Ann Lee"; a null part
     * is printed as "null".
     */
    public String getFullName()
    {
        if (fullName == null || fullName.length() == 0)
            return firstName + " " + lastName;
        else
            return fullName;
    }

    public static List<PvpUser> parseListFromJsonNode(JsonNode jnode)
    {
        List<PvpUser> list = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        try {
            TypeReference<List<PvpUser>> typeRef = new TypeReference<List<PvpUser>>() {};
            list = objectMapper.readValue(jnode.traverse(), typeRef);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static PvpUser parseOneFromJsonNode(JsonNode jnode)
    {
        PvpUser item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        // A null node returns null without a stack trace; the list parser has no such check.
        if (jnode != null) {
            try {
                item = objectMapper.treeToValue(jnode, PvpUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;
    }


    /**
     * This mapper only builds the tree; parseOneFromJsonNode applies its own settings. Malformed
     * text prints a trace and returns null.
     */
    public static PvpUser parseFromString(String userString)
    {
        PvpUser item = null;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            JsonNode node = objectMapper.readTree(userString);
            item = parseOneFromJsonNode(node);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Serializes through a JSON tree, so every non-null field is included, password among them;
     * returns "" if conversion fails.
     */
    @Override
    public String toString()
    {
        String str = "";
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            JsonNode node = objectMapper.valueToTree(this);
            str = node.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Each bypass check returns the matching flag from info, and false when info is null.
     */
    public boolean bypassCountryRestriction()
    {
        boolean bypass = false;

        try
        {
            if (info != null)
            {
                bypass = info.bypassCountryRestriction;
            }
        }
        catch (Exception e)
        {
        }

        return bypass;
    }

    public boolean bypassSchedulingRestriction()
    {
        boolean bypass = false;

        try
        {
            if (info != null)
            {
                bypass = info.bypassSchedulingRestriction;
            }
        }
        catch (Exception e)
        {}

        return bypass;
    }

    public boolean bypassPurchaseRestriction()
    {
        boolean bypass = false;

        try
        {
            if (info != null)
            {
                bypass = info.bypassPurchaseRestriction;
            }
        }
        catch (Exception e)
        {
        }

        return bypass;
    }

    /**
     * Compares ranks by ordinal. Example: role "managerRole" (2) passes hasRole(contributorRole)
     * (1) but fails hasRole(adminRole) (3). A null role gives false; a string that is not a
     * constant name makes valueOf throw, which is caught and also gives false.
     */
    public boolean hasRole(userRole urole)
    {
        boolean hasR = false;

        try
        {
            if (role != null && userRole.valueOf(role).ordinal() >= urole.ordinal())
            {
                hasR = true;
            }
        }
        catch (Exception e)
        {}

        return hasR;
    }

    /**
     * Matches the role string exactly against manager, admin and root, so for the five known names
     * it agrees with hasRole(managerRole); viewer, contributor, null and unknown strings give
     * false.
     */
    public boolean isSpecialRightsUser()
    {
        boolean hasSpecialRights = false;

        try
        {
            if (role != null && (role.equals(userRole.adminRole.toString())
                    || role.equals(userRole.managerRole.toString())
                    || role.equals(userRole.rootRole.toString())))
            {
                hasSpecialRights = true;
            }
        }
        catch (Exception e)
        {}

        return hasSpecialRights;
    }
}
