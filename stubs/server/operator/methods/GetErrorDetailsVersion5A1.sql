-- @ResponseMessage
SELECT CASE WHEN EXISTS (SELECT 1 FROM trouble_step WHERE error_code = :strErrorCode) THEN '0' ELSE '1' END AS "ResponseCode",
       CASE WHEN EXISTS (SELECT 1 FROM trouble_step WHERE error_code = :strErrorCode) THEN ''
            ELSE 'No troubleshooting steps found for ' || COALESCE(:strErrorCode, '') END AS "ResponseText";
-- @Table
SELECT step_id AS "StepID", error_code AS "ErrorCode", description AS "ErrorDescription", step_number AS "StepNumber",
       action AS "Action", service_request_id AS "ServiceRequestID"
FROM trouble_step WHERE error_code = :strErrorCode ORDER BY CAST(step_number AS INT);
