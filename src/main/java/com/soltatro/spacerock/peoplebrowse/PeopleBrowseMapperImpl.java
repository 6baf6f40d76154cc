/*
 * Converts people browse DTOs from the server into PeopleBrowseProfileViewModel objects, and turns
 * filter widget values into the gender and profile role enums. mapProfiles copies the identity
 * fields, picks image URLs through ImageInfoUtils, builds one combined roles-and-location line,
 * strips HTML from the about text and converts connection states by enum name. mapGender takes a
 * radio button id and mapProfileRole takes role text.
 */
package com.soltatro.spacerock.peoplebrowse;

import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.models.core.StringUtils;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseGender;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileDto;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileRole;

import java.util.ArrayList;
import java.util.List;

final class PeopleBrowseMapperImpl implements PeopleBrowseMapper
{
    private ImageInfoUtils imageUtils;

    @Inject
    PeopleBrowseMapperImpl(ImageInfoUtils imageUtils)
    {
        this.imageUtils = imageUtils;
    }

    @Override
    public List<PeopleBrowseProfileViewModel> mapProfiles(PeopleBrowseProfileDto[] from)
    {
        List<PeopleBrowseProfileViewModel> to = new ArrayList<PeopleBrowseProfileViewModel>();

        // An empty array gives an empty list. Each DTO's details must be non-null, since details
        // is read without a check.
        for(PeopleBrowseProfileDto fromProfile : from)
        {
            PeopleBrowseProfileViewModel toProfile = new PeopleBrowseProfileViewModel();
            toProfile.profileId = fromProfile.profileId;
            toProfile.entityKey = fromProfile.entityKey;
            toProfile.username = fromProfile.username;
            toProfile.fullName = fromProfile.fullName;
            // Profile images are requested with 300 and cover images with 600 through the same
            // helper.
            toProfile.profileImageUrl = imageUtils.getImageUrl(fromProfile.profileImageUrls, 300);
            toProfile.coverImageUrl = imageUtils.getImageUrl(fromProfile.coverImageUrls ,600);

            // Roles arrive as one comma-separated string and are rejoined with a comma and a
            // space, and the " ' " separator is added only when a location follows. For example,
            // roles "A,B" with a location L give "A, B ' L", roles alone give "A, B", and neither
            // gives an empty string.
            toProfile.rolesWithLocation = "";
            if (StringUtils.isNotNullOrEmpty(fromProfile.roles))
            {
                toProfile.rolesWithLocation += StringUtils.join(fromProfile.roles.split(","),", ");
                if (fromProfile.details.residenceLocation != null)
                {
                    toProfile.rolesWithLocation += " ' ";
                }
            }
            if (fromProfile.details.residenceLocation != null)
            {
                toProfile.rolesWithLocation += fromProfile.details.residenceLocation.locationNameWithHierarchy;
            }

            // Html.fromHtml strips the markup to plain text, and a null about text becomes an
            // empty string.
            toProfile.aboutMe = fromProfile.details.aboutMe != null ? Html.fromHtml(fromProfile.details.aboutMe).toString() : "";

            if(fromProfile.connections != null)
            {
                // States are matched by constant name, so a state whose name has no
                // ConnectionState counterpart throws IllegalArgumentException. With no connections
                // object, both directions are NOT_CONNECTED.
                toProfile.inboundConnectionState = ConnectionState.valueOf(fromProfile.connections.inboundState.toString());
                toProfile.outboundConnectionState = ConnectionState.valueOf(fromProfile.connections.outboundState.toString());
            }
            else
            {
                toProfile.inboundConnectionState = ConnectionState.NOT_CONNECTED;
                toProfile.outboundConnectionState = ConnectionState.NOT_CONNECTED;
            }

            to.add(toProfile);
        }

        return to;
    }

    @Override
    public PeopleBrowseGender mapGender(Integer from)
    {
        PeopleBrowseGender to;
        // The Integer is unboxed for the switch. Any id other than the male or female button maps
        // to All, including the all button and -1 for no checked button.
        switch(from)
        {
            case R.id.male_button:
                to = PeopleBrowseGender.Male;
                break;

            case R.id.female_button:
                to = PeopleBrowseGender.Female;
                break;

            default:
                to = PeopleBrowseGender.All;
                break;
        }
        return to;
    }

    @Override
    public PeopleBrowseProfileRole mapProfileRole(String from)
    {
        // The literal "Account Type" maps to Member. Any other text must match a
        // PeopleBrowseProfileRole constant name exactly, or valueOf throws
        // IllegalArgumentException.
        PeopleBrowseProfileRole to = from.equals("Account Type") ? PeopleBrowseProfileRole.Member :
                                     PeopleBrowseProfileRole.valueOf(from);
        return to;
    }
}
