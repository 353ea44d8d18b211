/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

import org.springframework.stereotype.Component;

/** Nothing in this project calls it; it is here so that broker managers can be injected. */
@Component
public class AccountsManager
{
}
