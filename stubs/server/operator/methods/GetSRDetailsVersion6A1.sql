-- @ResponseMessage
SELECT '0' AS "ResponseCode", '' AS "ResponseText";
-- @Table
SELECT sub_type AS "Sub_Type", service_request_id AS "ServiceRequestID", error_code AS "ErrorCode" FROM sr_type ORDER BY error_code;
