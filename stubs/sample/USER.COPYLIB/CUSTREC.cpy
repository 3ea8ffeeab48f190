      * CUSTOMER RECORD OF USER.CUST.DATA
       01  CUSTOMER-RECORD.
           05  CUST-ID            PIC 9(6).
           05  CUST-NAME          PIC X(20).
           05  CUST-BALANCE       PIC S9(7)V99 COMP-3.
           05  CUST-ORDERS        PIC S9(4) COMP.
           05  FILLER             PIC X(7).
       01  CUSTOMER-NOTE.
           05  NOTE-CUST-ID       PIC 9(6).
           05  NOTE-TEXT          PIC X(34).
