/*
 * Declares one method that hands back a list of account type strings.
 */
package com.soltatro.spacerock.models.core;

import java.util.List;

public interface AccountTypeProvider {
	List<String> getAccountTypes();
}
