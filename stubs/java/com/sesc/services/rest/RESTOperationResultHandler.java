// Stand-in for the REST client library (com.sesc.services): the callback of a ServiceProxy call.
package com.sesc.services.rest;

import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

public interface RESTOperationResultHandler {

	void operationCompleted(OperationSuccess result);

	void operationCompletedWithErrors(OperationFailure result);
}
