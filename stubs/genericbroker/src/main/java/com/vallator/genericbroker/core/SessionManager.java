/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

/** Hands out sessions of type S for one account of type A. */
public abstract class SessionManager<A, S>
{
    protected A account;

    public SessionManager(A account)
    {
        this.account = account;
    }

    protected abstract S createSession();

    protected abstract boolean checkSessionHealth(S session) throws Exception;

    protected abstract void closeSession(S session);

    protected abstract void handleAccountUpdate();

    /** An unhealthy session, null included, is closed and the call throws. */
    public S getSession() throws Exception
    {
        S session = createSession();
        if (!checkSessionHealth(session))
        {
            closeSession(session);
            throw new IllegalStateException("No healthy session for the account");
        }
        return session;
    }

    public void releaseSession(S session)
    {
        closeSession(session);
    }

    public void updateAccount(A account)
    {
        this.account = account;
        handleAccountUpdate();
    }
}
