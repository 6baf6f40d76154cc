package com.soltatro.spacerock.peoplebrowse;

import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseGender;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileDto;
import com.soltatro.spacerock.models.peoplebrowse.PeopleBrowseProfileRole;

import java.util.List;

/**
 * Maps people browse DTOs and filter values to the types used by the PeopleBrowseViewModel
 */
public interface PeopleBrowseMapper
{
    List<PeopleBrowseProfileViewModel> mapProfiles(PeopleBrowseProfileDto[] peopleBrowseDefinitions);

    /**
     * genderButtonId is a radio button view id. mapProfileRole takes the dialog's displayed role
     * text.
     */
    PeopleBrowseGender mapGender(Integer genderButtonId);

    PeopleBrowseProfileRole mapProfileRole(String profileRoleString);
}
