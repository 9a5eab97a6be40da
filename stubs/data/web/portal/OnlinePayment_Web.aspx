<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>DesignMate course pack payment</title>
<meta http-equiv="refresh" content="0; url=OnlinePaymentResponse_App.aspx?Status=Failure&amp;Message=Payment%20not%20completed">
</head>
<body><h3>DesignMate course pack payment</h3>
<p>Status: Unpaid. The payment was not completed.</p></body></html>
