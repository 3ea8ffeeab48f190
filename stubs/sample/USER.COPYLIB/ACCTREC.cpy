      * ACCOUNT RECORD OF USER.ACCOUNT.KSDS (KEY ACCT-NO)
       01  ACCOUNT-RECORD.
           05  ACCT-NO            PIC X(8).
           05  ACCT-TYPE          PIC X.
           05  ACCT-AMOUNT        PIC S9(9)V99 COMP-3.
           05  ACCT-COUNT         PIC 9(4).
           05  ACCT-OWNER         PIC X(11).
