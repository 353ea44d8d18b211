/*
 * Binds the generic campaign event callbacks to email messages; subclasses supply the handling.
 */
package com.vallator.emailbroker.core.handler;

import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.handler.CampaignEventsHandler;

public abstract class EmailCampaignEventsHandler implements CampaignEventsHandler<EmailMessage> 
{    
}
