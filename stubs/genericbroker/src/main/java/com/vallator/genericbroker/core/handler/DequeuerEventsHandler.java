/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core.handler;

public interface DequeuerEventsHandler<M>
{
}
