<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Nalanda Modern School - Online Payment</title>
<meta http-equiv="refresh" content="0; url=OnlinePaymentResponse_App.aspx?Status=Failure&amp;Message=Payment%20not%20completed">
</head>
<body><h3>Nalanda Modern School - Online Payment</h3>
<p>Status: Unpaid. The payment was not completed.</p></body></html>
